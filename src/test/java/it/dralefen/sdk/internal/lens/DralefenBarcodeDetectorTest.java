/*
 * Checks that the barcode lens's detector finds an EAN-13 barcode in a raw NV21 camera frame, and
 * that the descriptor factory turns the detector's result into the public barcode type and value.
 * The test draws the code with ZXing and packs it into a frame itself. It runs under Robolectric
 * with native graphics and with ShadowNv21YuvImage registered, so YuvImage can compress to JPEG on
 * the host.
 */
package it.dralefen.sdk.internal.lens;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import it.dralefen.sdk.DralefenBarcodeType;
import it.dralefen.sdk.DralefenDetectionDescriptor;
import it.dralefen.sdk.internal.DralefenDetectionDescriptorFactoryImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** The barcode lens's detector reads a barcode from a camera frame. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowNv21YuvImage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DralefenBarcodeDetectorTest {

    /** An NV21 camera frame of the barcode: its luminance plane, then neutral colour. */
    private static byte[] nv21Frame(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // NV21 is a full-size Y plane followed by interleaved V/U samples at half resolution in
        // both directions, so a frame holds width*height*3/2 bytes; a 320 by 160 matrix gives
        // 51200 luma bytes plus 25600 chroma bytes, 76800 in all.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become luma 16 and clear ones 235, the black and white levels of
                // limited-range video YUV, so the bars keep full contrast.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        // Chroma 128 means no colour difference, so every pixel converts to a pure grey of its
        // luma value.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void barcodeInAFrameIsDecodedAndDescribed() throws Exception {
        // The writer treats 320 by 160 as a minimum size, and the 13 digits include the check
        // digit.
        BitMatrix matrix = new EAN13Writer().encode("5012345678900", BarcodeFormat.EAN_13, 320, 160);
        DralefenBarcodeDetector detector = new DralefenBarcodeDetector(RuntimeEnvironment.getApplication(), 0);

        // The frame size comes from the matrix, so the detector reads exactly the layout that
        // nv21Frame wrote.
        List<DetectorResult> results = detector.getDetectorResultsFromFrameData(nv21Frame(matrix), matrix.getWidth(), matrix.getHeight());

        assertEquals(1, results.size());
        BarcodeDetectorResult result = (BarcodeDetectorResult) results.get(0);
        assertEquals("5012345678900", result.getValue().rawValue);
        // The factory must map the detected value to the public EAN-13 type and keep the same
        // digits.
        DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor =
                new DralefenDetectionDescriptorFactoryImpl().create(result.getValue());
        assertEquals(DralefenBarcodeType.DralefenBarcodeTypeEan13, descriptor.getBarcode().getType());
        assertEquals("5012345678900", descriptor.getBarcode().getValue());
    }
}
