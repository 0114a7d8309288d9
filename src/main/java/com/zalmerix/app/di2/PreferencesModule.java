/*
 * Provides the Application's default SharedPreferences; the binding is unscoped, so each injection
 * asks PreferenceManager again rather than holding one instance here.
 */
package com.zalmerix.app.di2;

import dagger.Module;
import dagger.Provides;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences (push token, auth tokens).
 */
@Module
public class PreferencesModule {

    @Provides
    SharedPreferences provideSharedPreferences(Application application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
