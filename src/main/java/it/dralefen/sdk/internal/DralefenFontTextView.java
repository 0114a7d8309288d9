/*
 * Applies theme choices once, at construction. Every constructor funnels into applyAttributes,
 * which reads two integer selectors from the XML attributes and maps each to a colour or typeface
 * taken from the DralefenThemeImpl singleton. A view built in code without attributes never
 * fetches the theme and keeps the platform's default colour and typeface.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import it.dralefen.sdk.R;

/**
 * Text view whose colour and typeface are chosen from the shared DralefenThemeImpl, using the
 * dralefenColorTheme and dralefenFontTheme XML attributes.
 */
public class DralefenFontTextView extends AppCompatTextView {

    /**
     * Integer values read from dralefenFontTheme. The value 0, used when the attribute is absent,
     * matches no case and leaves the typeface unchanged.
     */
    private static final int FONT_THEME_GLOBAL_PRIMARY = 1;
    private static final int FONT_THEME_GLOBAL_SECONDARY = 2;
    private static final int FONT_THEME_GLOBAL_HEADLINE = 3;
    private static final int FONT_THEME_GLOBAL_TITLE = 4;

    /**
     * Integer values read from dralefenColorTheme. The value 0 matches no case, so the colour from
     * the XML stays in effect.
     */
    private static final int COLOR_THEME_GLOBAL_PRIMARY = 1;
    private static final int COLOR_THEME_GLOBAL_SECONDARY = 2;
    private static final int COLOR_THEME_GLOBAL_ACCENT = 3;
    private static final int COLOR_THEME_GLOBAL_ERROR = 4;

    /**
     * Set only when attributes are present. The two setters run only in that same branch, so they
     * never see it unset.
     */
    private DralefenThemeImpl theme;

    /**
     * With no attributes applyAttributes does nothing, and no theme colour or font is applied.
     */
    public DralefenFontTextView(Context context) {
        super(context);
        applyAttributes(context, null, 0);
    }

    public DralefenFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0);
    }

    public DralefenFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Passing defStyleAttr lets a style supply the selectors when the layout tag omits them. The
     * TypedArray is recycled in finally, so it is returned even if the theme lookup throws.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.DralefenFontTextView, defStyleAttr, 0);

            try {
                theme = DralefenThemeImpl.getInstance();
                // Colour is applied before the typeface, but the two selectors are independent, so
                // either can be 0 while the other applies.
                setTextColorWithColorTheme(a.getInteger(R.styleable.DralefenFontTextView_dralefenColorTheme, 0));
                setTypefaceWithFontTheme(a.getInteger(R.styleable.DralefenFontTextView_dralefenFontTheme, 0));
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * An unmatched selector, including 0, leaves the colour set by XML or style untouched.
     */
    private void setTextColorWithColorTheme(int colorTheme) {
        switch (colorTheme) {
            case COLOR_THEME_GLOBAL_PRIMARY:
                setTextColor(theme.primaryForegroundColor());
                break;
            case COLOR_THEME_GLOBAL_SECONDARY:
                setTextColor(theme.secondaryForegroundColor());
                break;
            case COLOR_THEME_GLOBAL_ACCENT:
                setTextColor(theme.getGlobalAccentColor());
                break;
            case COLOR_THEME_GLOBAL_ERROR:
                setTextColor(theme.globalErrorColor());
                break;
        }
    }

    /**
     * A nonzero font resource id from the theme is loaded synchronously through
     * ResourcesCompat.getFont. An id of 0 falls back to a system family: sans-serif for primary,
     * sans-serif-medium for secondary, and sans-serif-light for headline and title. For example, a
     * selector of 3 with headlineFont() returning 0 yields sans-serif-light.
     */
    private void setTypefaceWithFontTheme(int fontTheme) {
        switch (fontTheme) {
            case FONT_THEME_GLOBAL_PRIMARY: {
                if (theme.primaryFont() != 0) {
                    setTypeface(ResourcesCompat.getFont(getContext(), theme.primaryFont()));
                } else {
                    setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                }
                break;
            }
            case FONT_THEME_GLOBAL_SECONDARY: {
                if (theme.secondaryFont() != 0) {
                    setTypeface(ResourcesCompat.getFont(getContext(), theme.secondaryFont()));
                } else {
                    setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                }
                break;
            }

            // Headline and title share the same fallback family but read separate theme fonts, so
            // a theme can still tell them apart.
            case FONT_THEME_GLOBAL_HEADLINE: {
                if (theme.headlineFont() != 0) {
                    setTypeface(ResourcesCompat.getFont(getContext(), theme.headlineFont()));
                } else {
                    setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                }
                break;
            }
            case FONT_THEME_GLOBAL_TITLE: {
                if (theme.titleFont() != 0) {
                    setTypeface(ResourcesCompat.getFont(getContext(), theme.titleFont()));
                } else {
                    setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                }
                break;
            }
        }
    }
}
