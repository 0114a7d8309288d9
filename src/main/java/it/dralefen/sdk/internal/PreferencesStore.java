/*
 * Keyed storage for boolean, int and string values; each getter takes a fallback, which
 * SharedPreferencesStore returns for missing keys.
 */
package it.dralefen.sdk.internal;

interface PreferencesStore {
    boolean contains(String key);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    void remove(String key);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putString(String key, String value);
}
