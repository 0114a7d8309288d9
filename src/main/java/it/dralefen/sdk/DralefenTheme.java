package it.dralefen.sdk;

/** The look of the SDK screens: colours, strings, images and styles by key. */
public interface DralefenTheme {
    void resetToDefaults();

    void setARGBColor(String key, int value);

    void setString(String key, String value);

    void setResourceId(String key, int value);

    void setFloat(String key, float value);

    void setAppearanceStyle(String key, Enum value);
}
