/*
 * Walks the target's class chain and sets each field marked DralefenInject to the module's
 * instance for that field's declared type.
 */
package it.dralefen.sdk.internal.di;

import it.dralefen.sdk.internal.modules.BaseInjectionModule;

import java.lang.reflect.Field;

/** Fills the @DralefenInject fields of an object, and of its superclasses, from a module. */
public class DralefenInjector {

    private final BaseInjectionModule module;

    public DralefenInjector(BaseInjectionModule module) {
        this.module = module;
    }

    public void inject(Object target) {
        // The walk starts at the runtime class and climbs until it reaches Object or a null
        // superclass, so the fields of every superclass are filled too.
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(DralefenInject.class)) {
                    // The module's lookup uses the exact declared type, so a field typed as an
                    // interface only gets an instance provided under that interface; when none is
                    // found, the field keeps its current value.
                    Object value = module.get(field.getType());
                    if (value != null) {
                        try {
                            // setAccessible lets private fields be set. A failure to set a field
                            // becomes an unchecked IllegalStateException that names the field.
                            field.setAccessible(true);
                            field.set(target, value);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException("cannot inject " + field, e);
                        }
                    }
                }
            }
        }
    }
}
