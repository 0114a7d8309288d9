/*
 * Values for DralefenBarcode.getType, declared in this order, so ordinal() runs from 0 for
 * DralefenBarcodeTypeNone to 13 for DralefenBarcodeTypeUPCE.
 */
package it.dralefen.sdk;

/** The symbologies that the barcode lens reports. */
public enum DralefenBarcodeType {
    DralefenBarcodeTypeNone,
    DralefenBarcodeTypeAztec,
    DralefenBarcodeTypeCodabar,
    DralefenBarcodeTypeCode39,
    DralefenBarcodeTypeCode93,
    DralefenBarcodeTypeCode128,
    DralefenBarcodeTypeDataMatrix,
    DralefenBarcodeTypeEan8,
    DralefenBarcodeTypeEan13,
    DralefenBarcodeTypeITF,
    DralefenBarcodeTypePDF417,
    DralefenBarcodeTypeQRCode,
    DralefenBarcodeTypeUPCA,
    DralefenBarcodeTypeUPCE
}
