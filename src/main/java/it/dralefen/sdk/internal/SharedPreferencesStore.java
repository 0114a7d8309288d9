/*
 * Implements PreferencesStore on an app-private Android SharedPreferences file named by
 * preferencesName. Each method is synchronized on the store, and reads return the given default
 * when a key is missing. Every write opens its own Editor and calls apply, which updates the
 * in-memory values at once and writes to disk in the background without reporting failure.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPreferencesStore implements PreferencesStore {
    private final SharedPreferences preferences;

    SharedPreferencesStore(Context context, String preferencesName) {
        // MODE_PRIVATE restricts the file to this app; stores built with the same name share one
        // file.
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    SharedPreferencesStore(Context context, String preferencesName, boolean flag) {
        this(context, preferencesName);
    }

    @Override
    public synchronized boolean contains(String key) {
        return this.preferences.contains(key);
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    @Override
    public synchronized void remove(String key) {
        // Each call applies its own edit, so several related changes cannot be made as one atomic
        // update through this class.
        this.preferences.edit().remove(key).apply();
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public synchronized int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    @Override
    public synchronized void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    @Override
    public synchronized String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    @Override
    public synchronized void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }
}
