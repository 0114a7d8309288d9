package it.dralefen.sdk;

/** What a scanner detected on its own, before any search. */
public abstract class DralefenDetectionDescriptor {

    /** A barcode detected by the barcode lens. */
    public static class DralefenBarcodeDetectionDescriptor extends DralefenDetectionDescriptor {
        private final DralefenBarcode barcode;

        public DralefenBarcodeDetectionDescriptor(DralefenBarcode barcode) {
            this.barcode = barcode;
        }

        public DralefenBarcode getBarcode() {
            return barcode;
        }
    }
}
