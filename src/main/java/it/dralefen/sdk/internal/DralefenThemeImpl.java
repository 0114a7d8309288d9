/*
 * Keeps theme overrides for the SDK's screens in one string-keyed map and answers typed lookups
 * against it. The DralefenTheme setters write raw values into the map without checking them. The
 * package-private accessors check whether a key is present, cast the stored value, and otherwise
 * fall back to a DefaultStyleValues constant, a string resource, or a fixed literal. Some
 * accessors combine several lookups into pressed-state StateListDrawables or ColorStateLists for
 * the lens picker and its close button. A single shared instance is reached through getInstance,
 * and setResources must run before any accessor that loads resources.
 */
package it.dralefen.sdk.internal;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenHeaderStyleCenter;
import it.dralefen.sdk.DralefenHeaderStyleLeft;
import it.dralefen.sdk.DralefenHeaderStyleRight;
import it.dralefen.sdk.DralefenOptions;
import it.dralefen.sdk.DralefenTheme;
import it.dralefen.sdk.DralefenToolbarButtonVisibility;
import it.dralefen.sdk.internal.util.Logging;

import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is validated when a value is written. A value of the wrong type under a known key only
 * fails when its accessor casts it, and a key that matches no constant is stored but never read.
 */
public class DralefenThemeImpl implements DralefenTheme {
    /**
     * Log tag used when a stored appearance string does not name a constant of the expected enum.
     */
    private static final String TAG = "Dralefen";
    /**
     * Each constant's value is the same text as its name, and it doubles as the map key. A setter
     * call must pass exactly this text, with matching case, to override the matching accessor.
     */
    private static final String global_primaryForeground_color = "global_primaryForeground_color";
    private static final String global_secondaryForeground_color = "global_secondaryForeground_color";
    private static final String global_primaryBackground_color = "global_primaryBackground_color";
    private static final String global_secondaryBackground_color = "global_secondaryBackground_color";
    private static final String global_accent_color = "global_accent_color";
    private static final String global_error_color = "global_error_color";

    /**
     * Font keys hold Integer values. The font accessors return 0 when a key is absent, and 0 is
     * never a valid Android resource id.
     */
    private static final String global_title_font = "global_title_font";
    private static final String global_headline_font = "global_headline_font";
    private static final String global_primary_font = "global_primary_font";
    private static final String global_secondary_font = "global_secondary_font";

    /**
     * Dot detection colors are read as Integers, so they must be set through setARGBColor or
     * setResourceId.
     */
    private static final String dotDetection_primary = "dotDetection_primary";
    private static final String dotDetection_secondary = "dotDetection_secondary";

    /**
     * Appearance keys hold Strings, which setAppearanceStyle produces from enum constants. Their
     * accessors parse the text back with valueOf or fromString.
     */
    private static final String appearance_gallery_visibility = "appearance_gallery_visibility";
    /**
     * This key must hold a Float, which only setFloat stores. A value set through another setter
     * makes userImageCornerRadius throw ClassCastException.
     */
    private static final String userImage_global_cornerRadius = "userImage_global_cornerRadius";
    private static final String appearance_history_visibility = "appearance_history_visibility";
    private static final String appearance_searchResultsType = "appearance_searchResultsType";
    private static final String appearance_headerStyle_center = "appearance_headerStyle_center";
    private static final String appearance_headerStyle_left = "appearance_headerStyle_left";
    private static final String appearance_headerStyle_right = "appearance_headerStyle_right";

    /**
     * Icon keys hold drawable resource ids as Integers.
     */
    private static final String ic_help = "ic_help";
    private static final String ic_nav_back = "ic_nav_back";
    private static final String ic_nav_settings = "ic_nav_settings";
    /**
     * Open picker icons come in three states: unselected, selected and pressed. Closed picker
     * icons have only selected and pressed, so the closed picker has no unselected look.
     */
    private static final String ic_nav_lensPicker_open_unselected_barcode = "ic_nav_lensPicker_open_unselected_barcode";
    private static final String ic_nav_lensPicker_open_selected_barcode = "ic_nav_lensPicker_open_selected_barcode";
    private static final String ic_nav_lensPicker_open_pressed_barcode = "ic_nav_lensPicker_open_pressed_barcode";
    private static final String ic_nav_lensPicker_open_unselected_imageMatch = "ic_nav_lensPicker_open_unselected_imageMatch";
    private static final String ic_nav_lensPicker_open_selected_imageMatch = "ic_nav_lensPicker_open_selected_imageMatch";
    private static final String ic_nav_lensPicker_open_pressed_imageMatch = "ic_nav_lensPicker_open_pressed_imageMatch";
    private static final String ic_nav_lensPicker_open_unselected_visualSearch = "ic_nav_lensPicker_open_unselected_visualSearch";
    private static final String ic_nav_lensPicker_open_selected_visualSearch = "ic_nav_lensPicker_open_selected_visualSearch";
    private static final String ic_nav_lensPicker_open_pressed_visualSearch = "ic_nav_lensPicker_open_pressed_visualSearch";
    private static final String ic_nav_lensPicker_closed_selected_barcode = "ic_nav_lensPicker_closed_selected_barcode";
    private static final String ic_nav_lensPicker_closed_pressed_barcode = "ic_nav_lensPicker_closed_pressed_barcode";
    private static final String ic_nav_lensPicker_closed_selected_imageMatch = "ic_nav_lensPicker_closed_selected_imageMatch";
    private static final String ic_nav_lensPicker_closed_pressed_imageMatch = "ic_nav_lensPicker_closed_pressed_imageMatch";
    private static final String ic_nav_lensPicker_closed_selected_visualSearch = "ic_nav_lensPicker_closed_selected_visualSearch";
    private static final String ic_nav_lensPicker_closed_pressed_visualSearch = "ic_nav_lensPicker_closed_pressed_visualSearch";
    /**
     * Close button colors are split into a normal value and a pressed, or selection, value. The
     * two ColorStateList builders below merge each pair.
     */
    private static final String lens_btn_picker_close_background_color = "lens_btn_picker_close_background_color";
    private static final String lens_btn_picker_close_background_selection_color = "lens_btn_picker_close_background_selection_color";
    private static final String lens_btn_picker_close_tint_color = "lens_btn_picker_close_tint_color";
    private static final String lens_btn_picker_close_selection_tint_color = "lens_btn_picker_close_selection_tint_color";

    /**
     * String keys are read with a String cast. setString is the setter that stores a String, and
     * it also removes the resource-style prefix.
     */
    private static final String string_lens_barcode = "string_lens_barcode";
    private static final String string_lens_imageMatch = "string_lens_imageMatch";
    private static final String string_lens_visualSearch = "string_lens_visualSearch";
    private static final String string_emptyContent_headline = "string_emptyContent_headline";
    private static final String string_emptyContent_body = "string_emptyContent_body";
    private static final String string_emptyBatchContent_headline = "string_emptyBatchContent_headline";
    private static final String string_emptyBatchContent_body = "string_emptyBatchContent_body";
    private static final String string_searchHistoryTitle = "string_searchHistoryTitle";
    private static final String string_searchResultsTitle = "string_searchResultsTitle";
    private static final String string_appTitle = "string_appTitle";

    /**
     * bg_ keys hold Integer drawable ids, while the string_ keys in this group hold text. The
     * prefix is what tells their value types apart.
     */
    private static final String bg_emptyContentImage = "bg_emptyContentImage";
    private static final String bg_coachingTip_barcode = "bg_coachingTip_barcode";
    private static final String bg_coachingTip_imageMatch = "bg_coachingTip_imageMatch";
    private static final String string_coachingTip_headline_barcode = "string_coachingTip_headline_barcode";
    private static final String string_coachingTip_headline_imageMatch = "string_coachingTip_headline_imageMatch";
    private static final String string_coachingTip_headline_visualSearch = "string_coachingTip_headline_visualSearch";
    private static final String string_coachingTip_body_universal = "string_coachingTip_body_universal";
    private static final String string_coachingTip_headline_universal = "string_coachingTip_headline_universal";
    private static final String bg_coachingTip_universalLens = "bg_coachingTip_universalLens";
    private static final String string_coachingTip_body_barcode = "string_coachingTip_body_barcode";
    private static final String string_coachingTip_body_imageMatch = "string_coachingTip_body_imageMatch";
    private static final String string_coachingTip_body_visualSearch = "string_coachingTip_body_visualSearch";
    private static final String bg_coachingTip_visualSearch = "bg_coachingTip_visualSearch";
    private static final String errorLayer_error_code_color = "errorLayer_error_code_color";

    /**
     * The image key holds a drawable id that errorImageBitmap decodes. The other four keys hold
     * text for the error layer.
     */
    private static final String error_image_type_system = "error_image_type_system";
    private static final String bg_nav_stripImage = "bg_nav_stripImage";
    private static final String error_string_type_system_headline = "error_string_type_system_headline";
    private static final String error_string_type_system_subtitle = "error_string_type_system_subtitle";
    private static final String error_string_type_image_headline = "error_string_type_image_headline";
    private static final String error_string_type_image_subtitle = "error_string_type_image_subtitle";

    /**
     * Set lazily by getInstance, or replaced directly by setShared.
     */
    private static DralefenThemeImpl shared;

    /**
     * Needed by every accessor that loads a string, vector drawable or bitmap from resources. It
     * stays null until setResources is called.
     */
    private Resources resources;
    /**
     * Holds values of mixed types. Each key's stored type must match the cast in its accessor:
     * Integer for colors, fonts and ids, String for text and appearance styles, Float for the
     * corner radius.
     */
    private Map<String, Object> valuesMap = new HashMap<>();

    /**
     * Package-private, so code outside this package gets an instance only through getInstance or
     * an instance passed to setShared.
     */
    DralefenThemeImpl() {
    }

    /**
     * Builds an empty theme on the first call and returns the same object after that. Every
     * accessor on a fresh instance returns its default.
     */
    public static DralefenThemeImpl getInstance() {
        if (shared == null) {
            shared = new DralefenThemeImpl();
        }
        return shared;
    }

    /**
     * Replaces the shared instance for all later getInstance calls. Passing null makes the next
     * getInstance build a fresh, empty theme.
     */
    public static void setShared(DralefenThemeImpl shared) {
        DralefenThemeImpl.shared = shared;
    }

    /**
     * Swaps in a new empty map so every accessor falls back to its default again. The resources
     * field is kept, so string and drawable defaults still load.
     */
    @Override
    public void resetToDefaults() {
        valuesMap = new HashMap<>();
    }

    // region DralefenTheme

    @Override
    public void setARGBColor(String key, int value) {
        // Stores the boxed Integer as is. setResourceId does the same, so either setter works for
        // any Integer-reading key, including the font and icon keys.
        valuesMap.put(key, value);
    }

    /**
     * A null value is stored and later returned as null instead of the resource default, because
     * the accessors test containsKey and not the value. A null key throws NullPointerException at
     * startsWith.
     */
    @Override
    public void setString(String key, String value) {
        // Lets callers pass resource-style names. "dralefen_theme_string_appTitle" loses its
        // "dralefen_theme_" prefix and is stored as "string_appTitle", the key appTitle() reads. Only this
        // setter strips the prefix, so a prefixed key given to any other setter is stored as is
        // and never matched.
        if (key.startsWith("dralefen_theme_")) {
            key = key.substring("dralefen_theme_".length());
        }
        valuesMap.put(key, value);
    }

    @Override
    public void setResourceId(String key, int value) {
        // Has the same effect as setARGBColor. The value is only interpreted as a drawable or font
        // id by the accessor that reads the key.
        valuesMap.put(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        // Stores a boxed Float, the only type userImageCornerRadius accepts.
        valuesMap.put(key, value);
    }

    @Override
    public void setAppearanceStyle(String key, Enum value) {
        // Stores the enum as text through toString. The accessors parse it back by constant name.
        // A null value becomes the text "null", which fails valueOf and falls back to the default.
        valuesMap.put(key, String.valueOf(value));
    }

    // endregion

    // region Accessors

    Integer primaryForegroundColor() {
        // Each simple accessor follows this pattern. If the key is present, the stored value is
        // cast and returned, even when it is null. Otherwise the named default is returned. A
        // value of another type throws ClassCastException here.
        return valuesMap.containsKey(global_primaryForeground_color) ?
            (Integer) valuesMap.get(global_primaryForeground_color) :
            DefaultStyleValues.default_primaryForegroundColor;
    }

    Integer secondaryForegroundColor() {
        return valuesMap.containsKey(global_secondaryForeground_color) ?
            (Integer) valuesMap.get(global_secondaryForeground_color) :
            DefaultStyleValues.default_secondaryForegroundColor;
    }

    Integer primaryBackgroundColor() {
        // Unlike the other colors, the primary background falls back to noColor rather than to a
        // visible shade.
        return valuesMap.containsKey(global_primaryBackground_color) ?
            (Integer) valuesMap.get(global_primaryBackground_color) :
            DefaultStyleValues.noColor;
    }

    Integer secondaryBackgroundColor() {
        return valuesMap.containsKey(global_secondaryBackground_color) ?
            (Integer) valuesMap.get(global_secondaryBackground_color) :
            DefaultStyleValues.lightBackgroundColor;
    }

    Integer helpIcon() {
        return valuesMap.containsKey(ic_help) ?
            (Integer) valuesMap.get(ic_help) :
            DefaultStyleValues.navHelpIcon;
    }

    public Integer getGlobalAccentColor() {
        return valuesMap.containsKey(global_accent_color) ?
            (Integer) valuesMap.get(global_accent_color) :
            DefaultStyleValues.accentColor;
    }

    Integer globalErrorColor() {
        return valuesMap.containsKey(global_error_color) ?
            (Integer) valuesMap.get(global_error_color) :
            DefaultStyleValues.errorColor;
    }

    Integer titleFont() {
        // The four font accessors share one rule: when a font key is absent they return 0, not a
        // DefaultStyleValues constant.
        return valuesMap.containsKey(global_title_font) ?
            (Integer) valuesMap.get(global_title_font) : 0;
    }

    Integer headlineFont() {
        return valuesMap.containsKey(global_headline_font) ?
            (Integer) valuesMap.get(global_headline_font) : 0;
    }

    Integer primaryFont() {
        return valuesMap.containsKey(global_primary_font) ?
            (Integer) valuesMap.get(global_primary_font) : 0;
    }

    Integer secondaryFont() {
        return valuesMap.containsKey(global_secondary_font) ?
            (Integer) valuesMap.get(global_secondary_font) : 0;
    }

    private Drawable openUnselectedBarcodeIcon() {
        // The cast result is unboxed into an int. A null stored under this key through setString
        // would therefore throw NullPointerException before any drawable is built.
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_unselected_barcode) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_unselected_barcode) :
            DefaultStyleValues.lensPickerOpenUnselectedBarcode;
        // Builds a new drawable on every call. The id must name a vector drawable resource,
        // because VectorDrawableCompat.create returns null when it cannot parse one.
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openSelectedBarcodeIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_selected_barcode) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_selected_barcode) :
            DefaultStyleValues.lensPickerOpenSelectedBarcode;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openPressedBarcodeIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_pressed_barcode) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_pressed_barcode) :
            DefaultStyleValues.lensPickerOpenPressedBarcode;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openUnselectedImageMatchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_unselected_imageMatch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_unselected_imageMatch) :
            DefaultStyleValues.lensPickerOpenUnselectedImageMatch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openSelectedImageMatchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_selected_imageMatch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_selected_imageMatch) :
            DefaultStyleValues.lensPickerOpenSelectedImageMatch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openPressedImageMatchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_pressed_imageMatch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_pressed_imageMatch) :
            DefaultStyleValues.lensPickerOpenPressedImageMatch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openUnselectedVisualSearchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_unselected_visualSearch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_unselected_visualSearch) :
            DefaultStyleValues.lensPickerOpenUnselectedVisualSearch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openSelectedVisualSearchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_selected_visualSearch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_selected_visualSearch) :
            DefaultStyleValues.lensPickerOpenSelectedVisualSearch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable openPressedVisualSearchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_open_pressed_visualSearch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_open_pressed_visualSearch) :
            DefaultStyleValues.lensPickerOpenPressedVisualSearch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable closedSelectedBarcodeIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_closed_selected_barcode) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_closed_selected_barcode) :
            DefaultStyleValues.lensPickerClosedSelectedBarcode;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable closedPressedBarcodeIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_closed_pressed_barcode) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_closed_pressed_barcode) :
            DefaultStyleValues.lensPickerClosedPressedBarcode;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable closedSelectedImageMatchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_closed_selected_imageMatch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_closed_selected_imageMatch) :
            DefaultStyleValues.lensPickerClosedSelectedImageMatch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable closedPressedImageMatchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_closed_pressed_imageMatch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_closed_pressed_imageMatch) :
            DefaultStyleValues.lensPickerClosedPressedImageMatch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable closedSelectedVisualSearchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_closed_selected_visualSearch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_closed_selected_visualSearch) :
            DefaultStyleValues.lensPickerClosedSelectedVisualSearch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Drawable closedPressedVisualSearchIcon() {
        int id = valuesMap.containsKey(ic_nav_lensPicker_closed_pressed_visualSearch) ?
            (Integer) valuesMap.get(ic_nav_lensPicker_closed_pressed_visualSearch) :
            DefaultStyleValues.lensPickerClosedPressedVisualSearch;
        return VectorDrawableCompat.create(resources, id, null);
    }

    private Integer closeButtonBackgroundColor() {
        // Both close button background colors are private. They reach callers only through
        // closeButtonBackgroundColorStateList.
        return valuesMap.containsKey(lens_btn_picker_close_background_color) ?
            (Integer) valuesMap.get(lens_btn_picker_close_background_color) :
            DefaultStyleValues.closeButtonBackgroundColor;
    }

    private Integer closeButtonSelectionBackgroundColor() {
        return valuesMap.containsKey(lens_btn_picker_close_background_selection_color) ?
            (Integer) valuesMap.get(lens_btn_picker_close_background_selection_color) :
            DefaultStyleValues.closeButtonSelectionBackgroundColor;
    }

    ColorStateList closeButtonBackgroundColorStateList() {
        // colors[i] pairs with states[i]. The pressed color comes first because a ColorStateList
        // uses the first state set that matches. The empty set matches every state, so it must
        // come last.
        int[] colors = new int[] {
            closeButtonSelectionBackgroundColor(),
            closeButtonBackgroundColor()
        };
        // Example: while the button is pressed, state_pressed matches entry 0 and the selection
        // color is shown. In any other state only the empty set matches, so the normal color is
        // shown.
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed },
            new int[0]
        };
        return new ColorStateList(states, colors);
    }

    private Integer closeButtonTintColor() {
        // Read only through closeButtonTintColorStateList, which pairs it with the selection tint
        // in the same pressed-first order.
        return valuesMap.containsKey(lens_btn_picker_close_tint_color) ?
            (Integer) valuesMap.get(lens_btn_picker_close_tint_color) :
            DefaultStyleValues.closeButtonTintColor;
    }

    private Integer closeButtonSelectionTintColor() {
        return valuesMap.containsKey(lens_btn_picker_close_selection_tint_color) ?
            (Integer) valuesMap.get(lens_btn_picker_close_selection_tint_color) :
            DefaultStyleValues.closeButtonSelectionTintColor;
    }

    ColorStateList closeButtonTintColorStateList() {
        // Same layout as the background list: the selection tint applies while pressed, and the
        // plain tint applies in every other state.
        int[] colors = new int[] {
            closeButtonSelectionTintColor(),
            closeButtonTintColor()
        };
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_pressed },
            new int[0]
        };
        return new ColorStateList(states, colors);
    }

    StateListDrawable openBarcodeIcons() {
        // Each call returns a new StateListDrawable built from freshly created icons. The pressed
        // entry is added first because StateListDrawable picks the first matching state set, and
        // the empty set added second matches everything.
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, openPressedBarcodeIcon());
        icon.addState(new int[0], openSelectedBarcodeIcon());
        return icon;
    }

    StateListDrawable openBarcodeUnselectedIcons() {
        // Differs from openBarcodeIcons only in its resting icon. The pressed image is shared by
        // both, so pressing looks the same whether the lens is selected or not.
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, openPressedBarcodeIcon());
        icon.addState(new int[0], openUnselectedBarcodeIcon());
        return icon;
    }

    StateListDrawable closedBarcodeIcons() {
        // The closed picker shows the selected icon when at rest, because no closed-unselected key
        // exists.
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, closedPressedBarcodeIcon());
        icon.addState(new int[0], closedSelectedBarcodeIcon());
        return icon;
    }

    StateListDrawable openImageMatchIcons() {
        // Same structure as the barcode sets, using the image match icon keys.
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, openPressedImageMatchIcon());
        icon.addState(new int[0], openSelectedImageMatchIcon());
        return icon;
    }

    StateListDrawable openImageMatchUnselectedIcons() {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, openPressedImageMatchIcon());
        icon.addState(new int[0], openUnselectedImageMatchIcon());
        return icon;
    }

    StateListDrawable closedImageMatchIcons() {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, closedPressedImageMatchIcon());
        icon.addState(new int[0], closedSelectedImageMatchIcon());
        return icon;
    }

    StateListDrawable openVisualSearchIcons() {
        // Same structure as the barcode sets, using the visual search icon keys.
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, openPressedVisualSearchIcon());
        icon.addState(new int[0], openSelectedVisualSearchIcon());
        return icon;
    }

    StateListDrawable openVisualSearchUnselectedIcons() {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, openPressedVisualSearchIcon());
        icon.addState(new int[0], openUnselectedVisualSearchIcon());
        return icon;
    }

    StateListDrawable closedVisualSearchIcons() {
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[] { android.R.attr.state_pressed }, closedPressedVisualSearchIcon());
        icon.addState(new int[0], closedSelectedVisualSearchIcon());
        return icon;
    }

    /**
     * Lens ids map to icon sets: "dralefen.1D" is barcode, "dralefen.2D" is image match and "dralefen.3D"
     * is visual search. Any other id returns null, so callers must handle null. A null lensId
     * throws NullPointerException, because a switch on a null String does.
     */
    public Drawable getLensPickerClosedStateListDrawable(String lensId) {
        // String switch uses equals, so the lens id must match one of the three literals exactly,
        // including case.
        switch (lensId) {
            case "dralefen.1D":
                return closedBarcodeIcons();
            case "dralefen.2D":
                return closedImageMatchIcons();
            case "dralefen.3D":
                return closedVisualSearchIcons();
        }
        return null;
    }

    Drawable lensPickerDrawable(String lensId, boolean isSelected) {
        // Uses the same id mapping and null behavior as the closed variant. Example:
        // ("dralefen.2D", false) returns the open image match set, which shows the unselected icon
        // at rest and the pressed icon while touched.
        switch (lensId) {
            case "dralefen.1D":
                return isSelected ? openBarcodeIcons() : openBarcodeUnselectedIcons();
            case "dralefen.2D":
                return isSelected ? openImageMatchIcons() : openImageMatchUnselectedIcons();
            case "dralefen.3D":
                return isSelected ? openVisualSearchIcons() : openVisualSearchUnselectedIcons();
        }
        return null;
    }

    String lensBarcodeTitle() {
        // Text accessors fall back to the bundled string resource with the matching prefixed name.
        // That fallback calls getString on the resources field, so it throws NullPointerException
        // if setResources was never called and the key is absent.
        return valuesMap.containsKey(string_lens_barcode) ?
            (String) valuesMap.get(string_lens_barcode) :
            resources.getString(R.string.dralefen_theme_string_lens_barcode);
    }

    String lensImageMatchTitle() {
        return valuesMap.containsKey(string_lens_imageMatch) ?
            (String) valuesMap.get(string_lens_imageMatch) :
            resources.getString(R.string.dralefen_theme_string_lens_imageMatch);
    }

    String lensVisualSearchTitle() {
        return valuesMap.containsKey(string_lens_visualSearch) ?
            (String) valuesMap.get(string_lens_visualSearch) :
            resources.getString(R.string.dralefen_theme_string_lens_visualSearch);
    }

    String emptyContentHeadline() {
        return valuesMap.containsKey(string_emptyContent_headline) ?
            (String) valuesMap.get(string_emptyContent_headline) :
            resources.getString(R.string.dralefen_theme_string_emptyContent_headline);
    }

    String emptyContentBody() {
        return valuesMap.containsKey(string_emptyContent_body) ?
            (String) valuesMap.get(string_emptyContent_body) :
            resources.getString(R.string.dralefen_theme_string_emptyContent_body);
    }

    String emptyBatchContentHeadline() {
        return valuesMap.containsKey(string_emptyBatchContent_headline) ?
            (String) valuesMap.get(string_emptyBatchContent_headline) :
            resources.getString(R.string.dralefen_theme_string_emptyBatchContent_headline);
    }

    String emptyBatchContentBody() {
        return valuesMap.containsKey(string_emptyBatchContent_body) ?
            (String) valuesMap.get(string_emptyBatchContent_body) :
            resources.getString(R.string.dralefen_theme_string_emptyBatchContent_body);
    }

    String searchHistoryTitle() {
        return valuesMap.containsKey(string_searchHistoryTitle) ?
            (String) valuesMap.get(string_searchHistoryTitle) :
            resources.getString(R.string.dralefen_theme_string_searchHistoryTitle);
    }

    String searchResultsTitle() {
        return valuesMap.containsKey(string_searchResultsTitle) ?
            (String) valuesMap.get(string_searchResultsTitle) :
            resources.getString(R.string.dralefen_theme_string_searchResultsTitle);
    }

    Integer emptyContentImage() {
        // Returns a drawable id, not a Drawable. Loading it is left to the caller.
        return valuesMap.containsKey(bg_emptyContentImage) ?
            (Integer) valuesMap.get(bg_emptyContentImage) :
            DefaultStyleValues.emptySearchIcon;
    }

    Integer navStripImage() {
        // The strip image id, read the same way as the other drawable ids.
        return valuesMap.containsKey(bg_nav_stripImage) ?
            (Integer) valuesMap.get(bg_nav_stripImage) :
            DefaultStyleValues.navStripImage;
    }

    String coachingTipHeadlineBarcode() {
        return valuesMap.containsKey(string_coachingTip_headline_barcode) ?
            (String) valuesMap.get(string_coachingTip_headline_barcode) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_headline_barcode);
    }

    String coachingTipHeadlineImageMatch() {
        return valuesMap.containsKey(string_coachingTip_headline_imageMatch) ?
            (String) valuesMap.get(string_coachingTip_headline_imageMatch) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_headline_imageMatch);
    }

    String coachingTipHeadlineVisualSearch() {
        return valuesMap.containsKey(string_coachingTip_headline_visualSearch) ?
            (String) valuesMap.get(string_coachingTip_headline_visualSearch) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_headline_visualSearch);
    }

    String coachingTipBodyBarcode() {
        return valuesMap.containsKey(string_coachingTip_body_barcode) ?
            (String) valuesMap.get(string_coachingTip_body_barcode) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_body_barcode);
    }

    String coachingTipBodyImageMatch() {
        return valuesMap.containsKey(string_coachingTip_body_imageMatch) ?
            (String) valuesMap.get(string_coachingTip_body_imageMatch) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_body_imageMatch);
    }

    String coachingTipBodyVisualSearch() {
        return valuesMap.containsKey(string_coachingTip_body_visualSearch) ?
            (String) valuesMap.get(string_coachingTip_body_visualSearch) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_body_visualSearch);
    }

    Integer barcodeCoachingTipBackground() {
        // The coaching tip backgrounds are drawable ids with one key per lens type. The universal
        // lens has its own key further down.
        return valuesMap.containsKey(bg_coachingTip_barcode) ?
            (Integer) valuesMap.get(bg_coachingTip_barcode) : DefaultStyleValues.barcodeCoachingTipBackground;
    }

    Integer imageMatchCoachingTipBackground() {
        return valuesMap.containsKey(bg_coachingTip_imageMatch) ?
            (Integer) valuesMap.get(bg_coachingTip_imageMatch) : DefaultStyleValues.imageMatchCoachingTipBackground;
    }

    Integer visualSearchCoachingTipBackground(){
        return valuesMap.containsKey(bg_coachingTip_visualSearch) ?
            (Integer) valuesMap.get(bg_coachingTip_visualSearch) : DefaultStyleValues.visualSearchCoachingTipBackground;
    }

    Integer errorCodeColor() {
        // Falls back to scrimColor, not to the global error color, so setting global_error_color
        // leaves the error code color unchanged.
        return valuesMap.containsKey(errorLayer_error_code_color) ?
            (Integer) valuesMap.get(errorLayer_error_code_color) :
            DefaultStyleValues.scrimColor;
    }


    Integer dotDetectionPrimary() {
        // With no override, the primary dot color is the accent pressed color, not the accent
        // color that getGlobalAccentColor returns.
        return valuesMap.containsKey(dotDetection_primary) ?
            (Integer) valuesMap.get(dotDetection_primary) : DefaultStyleValues.accentPressedColor;
    }

    Integer dotDetectionSecondary() {
        return valuesMap.containsKey(dotDetection_secondary) ?
            (Integer) valuesMap.get(dotDetection_secondary) : DefaultStyleValues.dotDetectionSecondaryColor;
    }


    String coachingTipHeadlineUniversal() {
        // The universal lens text keys follow the same fallback rule as the per-lens coaching tip
        // strings above.
        return valuesMap.containsKey(string_coachingTip_headline_universal) ?
            (String) valuesMap.get(string_coachingTip_headline_universal) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_headline_universal);
    }

    String coachingTipBodyUniversal() {
        return valuesMap.containsKey(string_coachingTip_body_universal) ?
            (String) valuesMap.get(string_coachingTip_body_universal) :
            resources.getString(R.string.dralefen_theme_string_coachingTip_body_universal);
    }

    Integer universalLensCoachingTipBackground() {
        return valuesMap.containsKey(bg_coachingTip_universalLens) ?
            (Integer) valuesMap.get(bg_coachingTip_universalLens) : DefaultStyleValues.universalLensCoachingTipBackground;
    }

    Float userImageCornerRadius() {
        // Returns -1f when no radius was stored. The conditional widens the int -1 to float before
        // boxing it as a Float.
        return valuesMap.containsKey(userImage_global_cornerRadius) ?
                (Float) valuesMap.get(userImage_global_cornerRadius) : -1;
    }

    DralefenHeaderStyleCenter headerStyleCenter() {
        // A present but unparsable value is logged and falls through to the default. A key that
        // holds a Float or Integer instead of a String throws ClassCastException at the cast, not
        // inside the try block.
        if (valuesMap.containsKey(appearance_headerStyle_center)) {
            String value = (String) valuesMap.get(appearance_headerStyle_center);
            try {
                // valueOf matches the exact constant name. A value stored from another header
                // enum, such as a left style under the center key, parses only if the center enum
                // has a constant with the same name.
                return DralefenHeaderStyleCenter.valueOf(value);
            } catch (IllegalArgumentException e) {
                Logging.getInstance().e(TAG, "getHeaderStyleCenter", e);
            }
        }
        return DefaultStyleValues.headerCenterStyle;
    }

    DralefenHeaderStyleLeft headerStyleLeft() {
        // Follows the same parse, log and default steps as headerStyleCenter, using the left
        // header enum.
        if (valuesMap.containsKey(appearance_headerStyle_left)) {
            String value = (String) valuesMap.get(appearance_headerStyle_left);
            try {
                return DralefenHeaderStyleLeft.valueOf(value);
            } catch (IllegalArgumentException e) {
                Logging.getInstance().e(TAG, "getHeaderStyleLeft", e);
            }
        }
        return DefaultStyleValues.headerLeftStyle;
    }

    DralefenHeaderStyleRight headerStyleRight() {
        // Follows the same parse, log and default steps as headerStyleCenter, using the right
        // header enum.
        if (valuesMap.containsKey(appearance_headerStyle_right)) {
            String value = (String) valuesMap.get(appearance_headerStyle_right);
            try {
                return DralefenHeaderStyleRight.valueOf(value);
            } catch (IllegalArgumentException e) {
                Logging.getInstance().e(TAG, "getHeaderStyleRight", e);
            }
        }
        return DefaultStyleValues.headerRightStyle;
    }

    DralefenOptions.SearchResultsListType searchResultsType() {
        // Parses with fromString instead of valueOf, so no exception is caught and nothing is
        // logged. Any null result is treated like an absent key.
        if (valuesMap.containsKey(appearance_searchResultsType)) {
            String value = (String) valuesMap.get(appearance_searchResultsType);
            DralefenOptions.SearchResultsListType searchResultsListType = DralefenOptions.SearchResultsListType.fromString(value);
            if (searchResultsListType != null) {
                return searchResultsListType;
            }
        }
        // The fallback is the fixed LIST type, not a DefaultStyleValues constant like the other
        // appearance accessors use.
        return DralefenOptions.SearchResultsListType.LIST;
    }

    DralefenToolbarButtonVisibility historyVisibility() {
        // Shares the visibility enum with galleryVisibility but falls back to
        // toolbarButtonVisibility.
        if (valuesMap.containsKey(appearance_history_visibility)) {
            String value = (String) valuesMap.get(appearance_history_visibility);
            try {
                return DralefenToolbarButtonVisibility.valueOf(value);
            } catch (IllegalArgumentException e) {
                Logging.getInstance().e(TAG, "getHistoryVisibility", e);
            }
        }
        return DefaultStyleValues.toolbarButtonVisibility;
    }

    DralefenToolbarButtonVisibility galleryVisibility() {
        // The gallery has its own default, galleryButtonVisibility, so it and the history button
        // can differ when neither is set.
        if (valuesMap.containsKey(appearance_gallery_visibility)) {
            String value = (String)valuesMap.get(appearance_gallery_visibility);
            try {
                return DralefenToolbarButtonVisibility.valueOf(value);
            } catch (IllegalArgumentException e) {
                Logging.getInstance().e(TAG, "getGalleryVisibility", e);
            }
        }
        return DefaultStyleValues.galleryButtonVisibility;
    }

    Integer navBackIcon() {
        // Returns an id rather than a Drawable, unlike the lens picker icon accessors.
        return valuesMap.containsKey(ic_nav_back) ?
                (Integer) valuesMap.get(ic_nav_back) : DefaultStyleValues.navBackIcon;
    }

    Integer settingsIcon() {
        return valuesMap.containsKey(ic_nav_settings) ?
                (Integer) valuesMap.get(ic_nav_settings) : DefaultStyleValues.navSettingsIcon;
    }

    String errorSystemHeadline() {
        // The error text accessors use the dralefen_theme_error_ resource names, so their resource
        // fallback names do not follow the dralefen_theme_string_ pattern.
        return valuesMap.containsKey(error_string_type_system_headline) ?
                (String) valuesMap.get(error_string_type_system_headline) :
                resources.getString(R.string.dralefen_theme_error_string_type_system_headline);
    }

    String errorSystemSubtitle() {
        return valuesMap.containsKey(error_string_type_system_subtitle) ?
                (String) valuesMap.get(error_string_type_system_subtitle) :
                resources.getString(R.string.dralefen_theme_error_string_type_system_subtitle);
    }

    String errorImageHeadline() {
        return valuesMap.containsKey(error_string_type_image_headline) ?
                (String) valuesMap.get(error_string_type_image_headline) :
                resources.getString(R.string.dralefen_theme_error_string_type_image_headline);
    }

    String errorImageSubtitle() {
        return valuesMap.containsKey(error_string_type_image_subtitle) ?
                (String) valuesMap.get(error_string_type_image_subtitle) :
                resources.getString(R.string.dralefen_theme_error_string_type_image_subtitle);
    }

    Bitmap errorImageBitmap() {
        // The value stays boxed, so a null stored under the key through setString reaches
        // decodeBitmap as null instead of failing at unboxing.
        Integer value = valuesMap.containsKey(error_image_type_system) ?
                (Integer) valuesMap.get(error_image_type_system) :
                DefaultStyleValues.errorImageTypeIcon;
        // Decodes a new bitmap on every call, and nothing is cached.
        return decodeBitmap(value);
    }

    String appTitle() {
        // Unlike the other text accessors, this one has no resource fallback. It returns an empty
        // string when the key is absent.
        return valuesMap.containsKey(string_appTitle) ?
                (String) valuesMap.get(string_appTitle) :
                "";
    }

    // endregion

    // region Helpers

    private Bitmap decodeBitmap(Integer resourceId) {
        // A null id returns null before it can be unboxed for decodeResource.
        if (resourceId == null) {
            return null;
        }
        // BitmapFactory.decodeResource returns null when the resource cannot be decoded, so
        // callers of errorImageBitmap must accept null.
        return BitmapFactory.decodeResource(resources, resourceId);
    }

    /**
     * Must be called before any string, vector drawable or bitmap accessor runs. resetToDefaults
     * leaves this field unchanged.
     */
    public void setResources(Resources resources) {
        this.resources = resources;
    }

    // endregion
}
