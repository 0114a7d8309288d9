/*
 * Locale helpers built on the Android Configuration: reading the first locale, comparing languages
 * loosely, and producing a context or a string resolved for another locale without changing the
 * caller's context.
 */
package com.zalmerix.app.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getPrimaryLocale(Configuration config) {
        // Index 0 of the configuration's LocaleList is the highest-priority locale.
        return config.getLocales().get(0);
    }

    public static boolean isSameLanguage(@NonNull Locale l1, @NonNull Locale l2) {
        String lang1 = l1.getLanguage();
        String lang2 = l2.getLanguage();

        boolean res = lang1.equals(lang2);
        // A locale with an empty language matches any other, so Locale("", "GB") counts as the
        // same language as English.
        res = res || ( lang1.length() == 0 || lang2.length() == 0 );

        return res;
    }

    public static ContextWrapper createLocalizedContext(Context context, Locale targetLocale) {
        // Copying the configuration leaves the original context's resources untouched; only the
        // new configuration context sees the target locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(targetLocale);
        ContextWrapper wrapper = new ContextWrapper(context.createConfigurationContext(config));
        return wrapper;
    }

    public static String getLocalizedString(Context context, int strRes, Locale targetLocale) {
        Configuration baseConfiguration = context.getResources().getConfiguration();
        Configuration configuration = new Configuration(baseConfiguration);
        configuration.setLocale(targetLocale);
        Context localizedContext = context.createConfigurationContext(configuration);

        String result = localizedContext.getResources().getString(strRes);
        return result;
    }
}
