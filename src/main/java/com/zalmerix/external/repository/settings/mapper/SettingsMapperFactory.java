/*
 * Dagger factory for SettingsMapper: get delegates to create, which builds a new mapper on every
 * call, while getInstance returns one shared factory.
 */
package com.zalmerix.external.repository.settings.mapper;

import dagger.internal.Factory;

public final class SettingsMapperFactory implements Factory<SettingsMapper> {

    private static final SettingsMapperFactory instance = new SettingsMapperFactory();

    @Override
    public SettingsMapper get() {
        return create();
    }

    public SettingsMapper create() {
        return new SettingsMapper();
    }

    public static Factory<SettingsMapper> getInstance() {
        return instance;
    }
}
