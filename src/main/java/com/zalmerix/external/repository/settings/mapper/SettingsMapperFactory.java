package com.zalmerix.external.repository.settings.mapper;

/**
 * Supplies SettingsMapper instances. The factory itself is a shared singleton.
 */
public final class SettingsMapperFactory implements a.a.c_2<SettingsMapper> {

    private static final SettingsMapperFactory instance = new SettingsMapperFactory();

    @Override
    public SettingsMapper get() {
        return create();
    }

    public SettingsMapper create() {
        return new SettingsMapper();
    }

    public static a.a.c_2<SettingsMapper> getInstance() {
        return instance;
    }
}
