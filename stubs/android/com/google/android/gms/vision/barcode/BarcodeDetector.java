/*
 * Stand-in for Google Play services vision's BarcodeDetector, which no registry serves and which
 * forwards to the Play services app. Decoding is handed to ZXing core; only the members that the
 * SDK calls.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.MultiFormatReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDetector {

    private static final BarcodeFormat[] ZXING = {
            BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.PDF_417,
            BarcodeFormat.AZTEC};

    private final int formats;
    private boolean released;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    /** Usable until released. */
    public boolean isOperational() {
        // Play services reports false until its vision module has been downloaded to the device;
        // here the detector is operational from the start until release() is called.
        return !released;
    }

    public void release() {
        released = true;
    }

    /** The barcodes in the frame's bitmap, keyed by their order. */
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> barcodes = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        if (released || bitmap == null) {
            return barcodes;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> wanted = new ArrayList<>();
        for (int i = 0; i < ZXING.length; i++) {
            if (formats == Barcode.ALL_FORMATS || (formats & (1 << i)) != 0) {
                wanted.add(ZXING[i]);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
        } catch (NotFoundException e) {
            return barcodes;
        }
        for (int i = 0; i < results.length; i++) {
            barcodes.put(i, new Barcode(1 << indexOf(results[i].getBarcodeFormat()), results[i].getText(), corners(results[i])));
        }
        return barcodes;
    }

    private static int indexOf(BarcodeFormat format) {
        for (int i = 0; i < ZXING.length; i++) {
            if (ZXING[i] == format) {
                return i;
            }
        }
        return 0;
    }

    private static Point[] corners(Result result) {
        ResultPoint[] points = result.getResultPoints();
        if (points == null) {
            return new Point[0];
        }
        // ZXing's result points are used as the corners here: a QR code gives its finder patterns,
        // three or four of them, and a linear barcode gives two points, not the four corners that
        // Play services reports.
        Point[] corners = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return corners;
    }

    public static class Builder {
        private int formats = Barcode.ALL_FORMATS;

        /**
         * The context is ignored here; Play services uses it to reach the vision module that does
         * the decoding.
         */
        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}
