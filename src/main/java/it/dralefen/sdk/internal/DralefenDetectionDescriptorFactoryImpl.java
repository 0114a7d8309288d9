package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenBarcode;
import it.dralefen.sdk.DralefenBarcodeType;
import it.dralefen.sdk.DralefenDetectionDescriptor;

public class DralefenDetectionDescriptorFactoryImpl implements DralefenDetectionDescriptorFactory {

    // Maps the detected barcode format flag to the SDK's barcode type
    private DralefenBarcode toBarcode(com.google.android.gms.i.a.a_2 detection) {
        // Each case is a distinct single-bit value. Any other value, including a combination of
        // bits, yields DralefenBarcodeTypeNone instead of throwing. detection.c is passed through
        // unchanged in every branch.
        switch(detection.a) {
            case 128:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeITF, detection.c);
            case 2048:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypePDF417, detection.c);
            case 512:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeUPCA, detection.c);
            case 1:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCode128, detection.c);
            case 256:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeQRCode, detection.c);
            case 16:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeDataMatrix, detection.c);
            case 1024:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeUPCE, detection.c);
            case 2:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCode39, detection.c);
            case 32:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeEan13, detection.c);
            case 4:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCode93, detection.c);
            case 64:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeEan8, detection.c);
            case 8:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeCodabar, detection.c);
            case 4096:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeAztec, detection.c);
            default:
                return new DralefenBarcode(DralefenBarcodeType.DralefenBarcodeTypeNone, detection.c);
        }
    }

    @Override
    public DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor create(com.google.android.gms.i.a.a_2 detection) {
        // A descriptor is always returned. Unmatched values are wrapped with type None rather than
        // rejected.
        return new DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor(toBarcode(detection));
    }
}
