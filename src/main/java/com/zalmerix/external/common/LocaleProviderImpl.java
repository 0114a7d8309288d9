/*
 * Keeps the locale in memory. getLocale returns English until a non-null locale is set, and
 * setting null brings that fallback back.
 */
package com.zalmerix.external.common;

import java.util.Locale;

public class LocaleProviderImpl implements LocaleProvider {

    private Locale locale;

    @Override
    public Locale getLocale() {
        return locale != null ? locale : Locale.ENGLISH;
    }

    @Override
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
