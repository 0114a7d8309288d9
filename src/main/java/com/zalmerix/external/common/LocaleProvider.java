/*
 * Holds a current locale that callers can read and replace.
 */
package com.zalmerix.external.common;

import java.util.Locale;

public interface LocaleProvider {

    Locale getLocale();

    void setLocale(Locale locale);

}
