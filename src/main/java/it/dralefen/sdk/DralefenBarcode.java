package it.dralefen.sdk;

/** A detected barcode: its symbology and the text it holds. */
public class DralefenBarcode {

    private final DralefenBarcodeType type;
    private final String value;

    public DralefenBarcode(DralefenBarcodeType type, String value) {
        this.type = type;
        this.value = value;
    }

    public DralefenBarcodeType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
