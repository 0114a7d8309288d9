package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name, which the data-binding compiler generates for
 * an app: it merges the app's own mapper, com.zalmerix.app.DataBinderMapperImpl (named by its package, loaded when
 * first needed), with the mappers that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.zalmerix.app");
    }
}
