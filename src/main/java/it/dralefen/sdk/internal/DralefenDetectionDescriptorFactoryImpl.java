/*
 * Builds barcode detection descriptors by mapping the detection's integer format to the SDK's
 * barcode type and pairing it with the raw decoded text. create is the only entry point; it calls
 * toBarcode and wraps the result, so an unrecognised format still yields a descriptor rather than
 * an exception.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenBarcode;
import it.dralefen.sdk.DralefenBarcodeType;
import it.dralefen.sdk.DralefenDetectionDescriptor;

public class DralefenDetectionDescriptorFactoryImpl implements DralefenDetectionDescriptorFactory {

    // Maps the detected barcode format flag to the SDK's barcode type
    private DralefenBarcode toBarcode(com.google.android.gms.vision.barcode.Barcode detection) {
        // Each case is a distinct single-bit value. Any other value, including a combination of
        // bits, yields DralefenBarcodeTypeNone instead of throwing. detection.rawValue is passed through
        // unchanged in every branch.
        switch(detection.format) {
            case 128:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeITF, detection.rawValue);
            case 2048:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypePDF417, detection.rawValue);
            case 512:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeUPCA, detection.rawValue);
            case 1:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCode128, detection.rawValue);
            case 256:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeQRCode, detection.rawValue);
            case 16:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeDataMatrix, detection.rawValue);
            case 1024:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeUPCE, detection.rawValue);
            case 2:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCode39, detection.rawValue);
            case 32:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeEan13, detection.rawValue);
            case 4:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCode93, detection.rawValue);
            case 64:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeEan8, detection.rawValue);
            case 8:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCodabar, detection.rawValue);
            case 4096:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeAztec, detection.rawValue);
            // For example, format 2048 returns PDF417 above, while format 0 or 8192 lands here and
            // still carries rawValue.
            default:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeNone, detection.rawValue);
        }
    }

    /**
     * The detection is not null-checked, so a null argument fails when toBarcode reads its format.
     */
    @Override
    public DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor create(com.google.android.gms.vision.barcode.Barcode detection) {
        return new DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor(toBarcode(detection));
    }
}
