/*
 * Drives the SDK's barcode lens end to end under Robolectric. A session is opened against a local
 * HTTP server, a back camera is declared through shadows, and a DralefenCameraPreview initialised
 * with the dralefen.1D lens is fed an NV21 frame carrying an EAN-13 barcode through the shadow
 * camera's preview callback. The test then polls the main looper until the session listener
 * reports the detection and the search task that follows. The second test shows that init refuses
 * a lens the loaded config does not know.
 */
package it.dralefen.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import it.dralefen.sdk.Dralefen;
import it.dralefen.sdk.DralefenDetectionDescriptor;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.DralefenSessionListenerAdapter;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.internal.lens.ShadowNv21YuvImage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.dralefen.DralefenStandInServer;

/** The barcode lens: a camera frame through the preview's lens controller to the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowNv21YuvImage.class, ShadowCameraSurfaceView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DralefenBarcodeLensTest {

    // Started once before all tests and stopped after them, so each call to openSession points at
    // the same server.
    private static DralefenStandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DralefenStandInServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 15 seconds, idling the main looper on each pass so that callbacks
        // posted to it run, with a 10 ms sleep between passes. If the condition holds after three
        // passes, the wait ends after about 30 ms; if it never holds, the final assertion fails
        // with timed out.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static DralefenSessionInternal openSession() throws Exception {
        // The server address is set before open so that the SDK contacts this server.
        DralefenDebugServerConfigHelper.getInstance().setServerConfig(new DralefenServerConfig(server.getHttpBaseUrl()));
        Dralefen dralefen = Dralefen.getInstance(RuntimeEnvironment.getApplication());
        // One-element arrays hold the callback's results because the lambda can only capture
        // effectively final locals.
        DralefenError[] result = new DralefenError[1];
        boolean[] called = new boolean[1];
        dralefen.open(server.getAccount(), "key", "secret", error -> {
            result[0] = error;
            called[0] = true;
        });
        waitFor(() -> called[0]);
        assertNull(result[0]);
        return (DralefenSessionInternal) dralefen.createSession();
    }

    /** A back camera as the device has one. */
    private static void installCamera() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares the camera feature and registers camera 0 as back-facing for the preview to
        // open.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** An NV21 preview frame of the given size with the barcode drawn across it. */
    private static byte[] frameWithBarcode(String code, int width, int height) throws Exception {
        BitMatrix matrix = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, width, height);
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // so a 640 by 480 frame needs 307200 plus 153600 bytes, 460800 in all.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Bars get luma 16 and spaces get 235, the black and white limits of studio-range
                // video.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        // Every chroma byte is set to 128, the neutral value, so the frame is plain greyscale.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }

    private static Camera cameraOf(DralefenCameraPreview preview) throws Exception {
        // Reads the preview's private camera field by reflection so that the shadow can deliver
        // frames to it; renaming that field makes getDeclaredField throw NoSuchFieldException.
        Field field = DralefenCameraPreview.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(preview);
    }

    // Reports detection as never suspended, and ignores the suspend and resume notices.
    private static class Detection implements OnDetectionStateChangeListener {
        @Override
        public boolean isDetectionSuspended() {
            return false;
        }

        @Override
        public void onDetectionSuspended() {
        }

        @Override
        public void onDetectionResumed() {
        }
    }

    @Test
    public void aBarcodeInThePreviewIsToldToTheSessionAndSearchedFor() throws Exception {
        DralefenSessionInternal session = openSession();
        installCamera();
        List<String> detected = new ArrayList<>();
        List<DralefenSearchTask> searches = new ArrayList<>();
        session.addListener(new DralefenSessionListenerAdapter() {
            @Override
            public void didPerformDetection(DralefenSession s, DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor) {
                detected.add(descriptor.getBarcode().getValue());
            }

            @Override
            public void onSessionWillStartSearchTask(DralefenSession s, DralefenSearchTask searchTask) {
                searches.add(searchTask);
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        DralefenCameraPreview preview = new DralefenCameraPreview(activity);
        activity.setContentView(preview);
        // The preview is attached to the activity's content view before init is given the session
        // and the lens name.
        preview.init(session, "dralefen.1D", null, null);
        preview.setDetectionStateChangeListener(new Detection());

        assertTrue(preview.start());
        // The frame is built after start, from the preview size read back from the preview.
        byte[] frame = frameWithBarcode("5012345678900", preview.getPreviewWidth(), preview.getPreviewHeight());
        shadowOf(cameraOf(preview)).invokePreviewCallback(frame);

        waitFor(() -> !detected.isEmpty());
        assertEquals(List.of("5012345678900"), detected);
        waitFor(() -> !searches.isEmpty());
        // The search request carries the detected value in its workflow options under barcode.
        assertEquals("5012345678900", searches.get(0).getRequest().getWorkflowOptions().getString("barcode"));

        // a second frame within the cooldown is told to the session but starts no other search
        shadowOf(cameraOf(preview)).invokePreviewCallback(frame);
        // Waiting for the second detection first means the search count is read only after the
        // second frame has been handled.
        waitFor(() -> detected.size() == 2);
        assertEquals(1, searches.size());
    }

    @Test(expected = DralefenInvalidLensException.class)
    public void aLensTheConfigDoesNotKnowIsRefused() throws Exception {
        DralefenSessionInternal session = openSession();
        // No camera or start is needed, because init itself throws for dralefen.4D, which the
        // expected attribute requires.
        new DralefenCameraPreview(RuntimeEnvironment.getApplication()).init(session, "dralefen.4D", null, null);
    }
}
