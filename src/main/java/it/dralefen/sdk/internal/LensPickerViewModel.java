/*
 * Holds the label and lens id for one picker entry; fromLensId maps a known id to the factory for
 * it, and each factory takes its label from the theme.
 */
package it.dralefen.sdk.internal;

public class LensPickerViewModel {

    private String label;
    private String lensId;

    private LensPickerViewModel(String label, String lensId) {
        this.label = label;
        this.lensId = lensId;
    }

    static LensPickerViewModel fromLensId(DralefenThemeImpl theme, String lensId) {
        // A switch on a null String throws NullPointerException, so null becomes the empty string,
        // which falls to the default branch and yields null.
        if (lensId == null) {
            lensId = "";
        }

        switch (lensId) {
            case LENS_ID_BARCODE:
                return createBarcode(theme);
            case LENS_ID_IMAGE_MATCH:
                return createImageMatch(theme);
            case LENS_ID_VISUAL_SEARCH:
                return createVisualSearch(theme);
            // Any other id, LENS_ID_UNIVERSAL included, has no picker entry here and returns null.
            default:
                return null;
        }
    }

    static LensPickerViewModel createBarcode(DralefenThemeImpl theme) {
        return new LensPickerViewModel(theme.lensBarcodeTitle(), LENS_ID_BARCODE);
    }

    static LensPickerViewModel createImageMatch(DralefenThemeImpl theme) {
        return new LensPickerViewModel(theme.lensImageMatchTitle(), LENS_ID_IMAGE_MATCH);
    }

    static LensPickerViewModel createVisualSearch(DralefenThemeImpl theme) {
        return new LensPickerViewModel(theme.lensVisualSearchTitle(), LENS_ID_VISUAL_SEARCH);
    }

    public String getLabel() {
        return label;
    }

    public String getLensId() {
        return lensId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLensId(String lensId) {
        this.lensId = lensId;
    }

    static public final String LENS_ID_BARCODE = "dralefen.1D";
    static public final String LENS_ID_IMAGE_MATCH = "dralefen.2D";
    static public final String LENS_ID_VISUAL_SEARCH = "dralefen.3D";
    static public final String LENS_ID_UNIVERSAL = "dralefen.universal";
}
