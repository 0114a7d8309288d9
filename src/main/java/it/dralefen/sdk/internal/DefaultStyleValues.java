/*
 * Package-wide default style values: header and toolbar choices as enum constants, icons and
 * backgrounds as drawable resource IDs, and colors as packed ARGB ints. Everything is static
 * final, so each value is fixed once the class loads; resource and color fields are boxed Integer,
 * which lets some of them hold null.
 */
package it.dralefen.sdk.internal;

import android.graphics.Color;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenHeaderStyleCenter;
import it.dralefen.sdk.DralefenHeaderStyleLeft;
import it.dralefen.sdk.DralefenHeaderStyleRight;
import it.dralefen.sdk.DralefenToolbarButtonVisibility;

class DefaultStyleValues {

    /**
     * Default header layout: a title in the center, a back button on the left and help on the
     * right.
     */
    static final DralefenHeaderStyleCenter headerCenterStyle = DralefenHeaderStyleCenter.TITLE;
    static final DralefenHeaderStyleLeft headerLeftStyle = DralefenHeaderStyleLeft.BACK_BUTTON;
    static final DralefenHeaderStyleRight headerRightStyle = DralefenHeaderStyleRight.HELP;
    static final DralefenToolbarButtonVisibility toolbarButtonVisibility = DralefenToolbarButtonVisibility.VISIBLE;
    /**
     * These two reuse toolbarButtonVisibility, so changing that one constant changes all three
     * values.
     */
    static final DralefenToolbarButtonVisibility defaultToolbarButtonVisibility = toolbarButtonVisibility;
    static final DralefenToolbarButtonVisibility galleryButtonVisibility = toolbarButtonVisibility;
    /**
     * Drawable resource IDs for the navigation and help icons; navHelpIcon points at the same
     * resource as helpIcon.
     */
    static final Integer navBackIcon = R.drawable.dralefen_ic_nav_back;
    static final Integer navSettingsIcon = R.drawable.dralefen_ic_nav_settings;
    static final Integer helpIcon = R.drawable.dralefen_ic_help;
    static final Integer navHelpIcon = helpIcon;
    /**
     * No strip image behind the toolbar unless the host sets one.
     */
    static final Integer navStripImage = null;
    static final Integer errorImageTypeIcon = R.drawable.dralefen_ic_error_image_type_system;

    //coaching tip backgrounds
    static final Integer barcodeCoachingTipBackground = R.drawable.dralefen_bg_coaching_tip_barcode;
    /**
     * One background drawable per lens type, alongside the barcode entry above.
     */
    static final Integer imageMatchCoachingTipBackground = R.drawable.dralefen_bg_coaching_tip_image_match;
    static final Integer visualSearchCoachingTipBackground = R.drawable.dralefen_bg_coaching_tip_visual_search;
    static final Integer universalLensCoachingTipBackground = R.drawable.dralefen_bg_coaching_tip_universal_lens;

    static final Integer emptySearchIcon = R.drawable.dralefen_ic_empty_search;

    //icon colors
    static final Integer toolbarIconColor = Color.argb(255, 0, 0, 0);
    /**
     * Color.argb takes alpha, red, green and blue from 0 to 255; an alpha of 255 gives a fully
     * opaque color.
     */
    static final Integer lightIconColor = Color.argb(255, 255, 255, 255);
    /**
     * accentPressedColor holds the same value as accentColor but is a separate constant, so
     * editing one leaves the other unchanged.
     */
    static final Integer accentPressedColor = Color.argb(255, 0, 118, 255);

    /**
     * Lens picker icons come in open and closed variants with selected and pressed forms per lens
     * type; only the open state also has unselected icons.
     */
    static final Integer lensPickerOpenUnselectedBarcode = R.drawable.dralefen_ic_nav_lenspicker_open_unselected_barcode;
    static final Integer lensPickerOpenUnselectedImageMatch = R.drawable.dralefen_ic_nav_lenspicker_open_unselected_imagematch;
    static final Integer lensPickerOpenUnselectedVisualSearch = R.drawable.dralefen_ic_nav_lenspicker_open_unselected_visualsearch;

    static final Integer lensPickerOpenSelectedBarcode = R.drawable.dralefen_ic_nav_lenspicker_open_selected_barcode;
    static final Integer lensPickerOpenPressedBarcode = R.drawable.dralefen_ic_nav_lenspicker_open_pressed_barcode;

    static final Integer lensPickerOpenSelectedImageMatch = R.drawable.dralefen_ic_nav_lenspicker_open_selected_imagematch;
    static final Integer lensPickerOpenPressedImageMatch = R.drawable.dralefen_ic_nav_lenspicker_open_pressed_imagematch;

    static final Integer lensPickerOpenSelectedVisualSearch = R.drawable.dralefen_ic_nav_lenspicker_open_selected_visualsearch;
    static final Integer lensPickerOpenPressedVisualSearch = R.drawable.dralefen_ic_nav_lenspicker_open_pressed_visualsearch;

    static final Integer lensPickerClosedSelectedBarcode = R.drawable.dralefen_ic_nav_lenspicker_closed_selected_barcode;
    static final Integer lensPickerClosedPressedBarcode = R.drawable.dralefen_ic_nav_lenspicker_closed_pressed_barcode;

    static final Integer lensPickerClosedSelectedImageMatch = R.drawable.dralefen_ic_nav_lenspicker_closed_selected_imagematch;
    static final Integer lensPickerClosedPressedImageMatch = R.drawable.dralefen_ic_nav_lenspicker_closed_pressed_imagematch;

    static final Integer lensPickerClosedSelectedVisualSearch = R.drawable.dralefen_ic_nav_lenspicker_closed_selected_visualsearch;
    static final Integer lensPickerClosedPressedVisualSearch = R.drawable.dralefen_ic_nav_lenspicker_closed_pressed_visualsearch;

    //colors
    static final Integer toolbarTitleColor = Color.argb(255, 0, 0, 0);
    static final Integer lightTextColor = Color.argb(255, 255, 255, 255);
    static final Integer accentColor = Color.argb(255, 0, 118, 255);
    /**
     * alertColor and errorColor are equal but independent constants.
     */
    static final Integer alertColor = Color.argb(255, 255, 86, 48);
    static final Integer backgroundColor = Color.argb(255, 250, 250, 251);
    static final Integer lightBackgroundColor = Color.argb(255, 255, 255, 255);
    static final Integer darkColor = Color.argb(255, 0, 0, 0);
    static final Integer mutedColor = Color.argb(255, 142, 142, 147);
    /**
     * An alpha of 51 out of 255 makes this black 20 percent opaque.
     */
    static final Integer scrimColor = Color.argb(51, 0, 0, 0);

    /**
     * Primary foreground is opaque black; secondary uses the same grey value as mutedColor.
     */
    static final Integer default_primaryForegroundColor = Color.argb(255, 0, 0, 0);
    static final Integer default_secondaryForegroundColor = Color.argb(255, 142, 142, 147);
    static final Integer errorColor = Color.argb(255, 255, 86, 48);
    static final Integer dotDetectionSecondaryColor = Color.argb(255, 255, 255, 255);
    static final Integer closeButtonBackgroundColor = Color.argb(255, 255, 255, 255);
    /**
     * Selected and unselected close button colors are inverted pairs: white background with black
     * tint, and blue background with white tint.
     */
    static final Integer closeButtonSelectionBackgroundColor = Color.argb(255, 0, 118, 255);
    static final Integer closeButtonTintColor = Color.argb(255, 0, 0, 0);
    static final Integer closeButtonSelectionTintColor = Color.argb(255, 255, 255, 255);

    /**
     * Markers for absence: null for an icon resource and -1 for a color.
     */
    static final Integer noIcon = null;            // no icon
    static final Integer noColor = -1;             // no color
}
