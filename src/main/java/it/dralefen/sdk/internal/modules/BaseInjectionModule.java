package it.dralefen.sdk.internal.modules;

import java.util.HashMap;
import java.util.Map;

/** The objects that the SDK shares, one per type, for DralefenInjector to hand out. */
public class BaseInjectionModule {

    private final Map<Class<?>, Object> instances = new HashMap<>();

    public <T> BaseInjectionModule provide(Class<T> type, T instance) {
        instances.put(type, instance);
        return this;
    }

    public Object get(Class<?> type) {
        return instances.get(type);
    }
}
