/*
 * Base controller for a camera lens that takes preview frames, runs local detectors on them and
 * turns taps into searches. On the first frame it asks DetectorFactory for the lens's detectors,
 * then starts a LocalDetectorTask that reports back through LocalDetectorResultListener, whose
 * handling is left to subclasses. A tap builds a search request from the current local results, or
 * failing that from the last frame, and starts it through the session under the workflow mapped to
 * the lens id, with this object as listener. The last frame bytes are shared state read by every
 * request builder.
 */
package it.dralefen.sdk.internal.lens;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.vision.barcode.Barcode;

import it.dralefen.sdk.DralefenLensSettings;
import it.dralefen.sdk.DralefenSearchRequest;
import it.dralefen.sdk.DralefenSearchTaskListenerAdapter;
import it.dralefen.sdk.exception.searchtask.DralefenSearchTaskBuilderException;
import it.dralefen.sdk.exception.session.DralefenInvalidSessionException;
import it.dralefen.sdk.internal.BitmapUtils;
import it.dralefen.sdk.internal.DralefenDetectionDescriptorFactory;
import it.dralefen.sdk.internal.DralefenDetectionDescriptorFactoryImpl;
import it.dralefen.sdk.internal.DralefenLocalDetectionResultsManager;
import it.dralefen.sdk.internal.DralefenSessionInternal;
import it.dralefen.sdk.internal.DralefenTrackingAnimationDelegate;
import it.dralefen.sdk.internal.util.Logging;

import java.util.HashMap;
import java.util.List;

public abstract class DralefenBaseLensController extends DralefenSearchTaskListenerAdapter implements LocalDetectorResultListener
{
    /**
     * Used whenever the cooldown field is null.
     */
    private static final long DEFAULT_COOLDOWN_MS = 3000;

    protected static final String TAG = "Dralefen.Lens";

    protected DralefenSessionInternal session;
    protected String lensId;
    /**
     * Start of the current cooldown window in epoch milliseconds, which isInCooldown compares
     * against the clock.
     */
    protected long detectionCooldownTimestamp;
    /**
     * Frame size in pixels. Together with displayOrientation it goes into every NV21-to-bitmap
     * conversion, and width and height also go to the detector task.
     */
    protected final int width;
    protected final int height;
    protected final int displayOrientation;
    protected DralefenLocalDetectionResultsManager localDetectionResultsManager;
    protected LocalDetectorNotificationController localDetectorNotificationController;
    protected DralefenTrackingAnimationDelegate trackingDelegate;

    private DetectorFactory detectorFactory;
    private Long cooldown;
    /**
     * Holds the most recent frame by reference. It is replaced on each handleNewFrame and read
     * whenever a request is built.
     */
    private byte[] frameData;
    /**
     * Optional settings. Only the DralefenKeyDetectionThreshold entry is read, and it must be an
     * Integer or the cast fails.
     */
    private HashMap<String, Object> options;
    private BitmapUtils bitmapUtils;
    private DralefenDetectionDescriptorFactory detectionDescriptorFactory;
    private LocalDetectorTask currentLocalDetectorTask;
    /**
     * Null until the first frame arrives. If destroy runs after that, it is left as an empty list,
     * so handleNewFrame neither rebuilds detectors nor starts detection again.
     */
    private List<DralefenDetector> detectors;
    /**
     * Package-private flag. Once it is true, handleNewFrame starts no further task.
     */
    boolean detectionStarted;

    protected DralefenBaseLensController(String lensId,
                                      DralefenSessionInternal session,
                                      DetectorFactory detectorFactory,
                                      DralefenLocalDetectionResultsManager localDetectionResultsManager,
                                      LocalDetectorNotificationController localDetectorNotificationController,
                                      int height,
                                      int width,
                                      int displayOrientation,
                                      DralefenTrackingAnimationDelegate trackingDelegate,
                                      HashMap<String, Object> options)
    {
        this.session = session;
        this.lensId = lensId;
        this.detectorFactory = detectorFactory;
        this.localDetectionResultsManager = localDetectionResultsManager;
        this.localDetectorNotificationController = localDetectorNotificationController;
        this.height = height;
        this.width = width;
        this.displayOrientation = displayOrientation;
        this.trackingDelegate = trackingDelegate;
        this.options = options;

        this.bitmapUtils = new BitmapUtils();
        this.detectionDescriptorFactory = new DralefenDetectionDescriptorFactoryImpl();
    }

    /**
     * Returns the configured cooldown, or 3000 ms when none is set.
     */
    long getCooldown()
    {
        return cooldown != null ? cooldown : DEFAULT_COOLDOWN_MS;
    }

    private Float[] toAnchor(float x, float y)
    {
        Float[] anchor = new Float[2];
        anchor[0] = x;
        anchor[1] = y;
        return anchor;
    }

    /**
     * The tap coordinates become the anchor for both the request and its search parameters.
     * Returns null when the frame cannot be turned into a bitmap.
     */
    private DralefenSearchRequest buildFrameSearchRequest(float x, float y) throws DralefenSearchTaskBuilderException
    {
        DralefenSearchRequest request = null;
        Bitmap bitmap = bitmapUtils.getBitmapFromNV21FrameData(frameData, width, height, displayOrientation);

        if(bitmap != null)
        {
            Float[] anchor = toAnchor(x, y);

            request = new DralefenSearchRequest.Builder()
                    .anchor(anchor)
                    .bitmap(bitmap)
                    .searchParameters(session.getSearchParametersForInternallyCreatedSearchRequest(bitmap, anchor))
                    .build();
        }

        return request;
    }

    /**
     * Unlike the tap builders, this one sets no anchor and passes null to the search parameters. A
     * null or empty list gives a null request, and null results, null types and types other than
     * barcode and image match contribute nothing.
     */
    protected DralefenSearchRequest buildSearchRequest(List<DetectorResult> detectorResults) throws DralefenSearchTaskBuilderException
    {
        DralefenSearchRequest searchRequest = null;

        if(detectorResults != null && detectorResults.isEmpty() == false)
        {
            DralefenSearchRequest.Builder builder = new DralefenSearchRequest.Builder();

            for(DetectorResult res : detectorResults)
            {
                if(res == null)
                    continue;

                DetectorResult.DetectorResultType type = res.getDetectorType();

                if(type == null)
                    continue;

                switch(type)
                {
                    case BARCODE:
                        builder.barcode(((Barcode) res.getValue()).rawValue);
                        break;
                    case IMAGE_MATCH:
                        builder.imageMatch((String)res.getValue());
                        break;
                }
            }

            // create search request with bitmap
            Bitmap bitmap = bitmapUtils.getBitmapFromNV21FrameData(frameData, width, height, displayOrientation);
            searchRequest = builder.bitmap(bitmap).searchParameters(session.getSearchParametersForInternallyCreatedSearchRequest(bitmap, null)).build();

        }

        return searchRequest;
    }

    /**
     * Cancels any pending task, allowing its thread to be interrupted, then releases every
     * detector. The list is cleared rather than nulled, which keeps handleNewFrame from creating
     * detectors again.
     */
    public void destroy()
    {
        if(currentLocalDetectorTask != null)
        {
            currentLocalDetectorTask.cancel(true);
            currentLocalDetectorTask = null;
        }

        if(detectors != null)
        {
            for(DralefenDetector detector : detectors)
                detector.release();

            detectors.clear();
        }
    }

    public boolean doesLensAcceptTapEvents()
    {
        // Taps are refused only for the lens ids "dralefen.1D" and "dralefen.2D". Every other id accepts
        // them.
        return !"dralefen.1D".equals(lensId) && !"dralefen.2D".equals(lensId);
    }

    /**
     * Only barcode results are forwarded, each turned into a detection descriptor. The list must
     * be non-null, and null entries are skipped.
     */
    protected void forwardDetectorResultsToListeners(List<DetectorResult> detectorResults)
    {
        for(DetectorResult result : detectorResults)
        {
            if(result == null)
                continue;

            switch(result.getDetectorType())
            {
                case BARCODE:
                    Barcode barcode = (Barcode) result.getValue();
                    session.forwardDetectionToRegisteredListeners(detectionDescriptorFactory.create(barcode));
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy, so writing to it changes the frame that later
     * requests use.
     */
    public byte[] getLastFrameData()
    {
        return frameData;
    }

    public String getLensId()
    {
        return lensId;
    }

    public DralefenSessionInternal getSession()
    {
        return session;
    }

    /**
     * True while the time is less than the cooldown length past the timestamp. With a timestamp of
     * 10000 and the default 3000, time 12500 gives 9500 < 10000, so it is in cooldown, and time
     * 13000 gives 10000 < 10000, so it is out of it.
     */
    boolean isInCooldown()
    {
        return System.currentTimeMillis() - getCooldown() < detectionCooldownTimestamp;
    }

    public void handleNewFrame(byte[] frameData)
    {
        // Stored before any detection check so a tap always builds from the newest frame, even
        // when no task is started.
        this.frameData = frameData;

        // Create the detectors on the first frame
        if (detectors == null)
        {
            DralefenLensSettings lensSettings = new DralefenLensSettings();

            if (options != null && options.containsKey("DralefenKeyDetectionThreshold"))
                lensSettings.setDetectionThreshold2d((Integer)options.get("DralefenKeyDetectionThreshold"));

            detectors = detectorFactory.getDetectorsFromLensId(lensSettings, lensId);
        }

        // start local detection only while the flag is not set
        if (detectionStarted == false && detectors.isEmpty() == false)
        {
            detectionStarted = true;

            // don't schedule another task when one is in progress
            if (currentLocalDetectorTask != null)
            {
                // drop the previous task once it has been executed
                if (currentLocalDetectorTask.hasBeenExecuted() == true)
                    currentLocalDetectorTask = null;
                else
                    return;
            }

            // The task gets the same detector list, not a copy, and reports its results back to
            // this controller.
            currentLocalDetectorTask = new LocalDetectorTask(detectors, this, frameData, width, height);
            currentLocalDetectorTask.processFrameData();
        }
    }

    /**
     * Local detector results take precedence over the raw frame. A builder failure is logged and
     * leaves the request null, which ends in a warning, and a lens with no workflow id starts
     * nothing.
     */
    public void handleTap(float x, float y)
    {
        DralefenSearchRequest searchRequest = null;

        try
        {
            List<DetectorResult> detectorResults = localDetectionResultsManager.getCurrentResults();

            // We have local detector results; let's use those
            if (detectorResults != null && detectorResults.isEmpty() == false)
                searchRequest = buildResultsSearchRequest(detectorResults, x, y);
            // We don't have detector results, but we do have a frame; use that
            else if (frameData != null)
                searchRequest = buildFrameSearchRequest(x, y);
        }
        catch (DralefenSearchTaskBuilderException exception)
        {
            Logging.getInstance().e(TAG, "handleTap: " + x + ", " + y, exception);
        }

        if (searchRequest != null)
        {
            String workflow = session.getConfigHelper().getWorkflowIdFromLensId(lensId);

            if (TextUtils.isEmpty(workflow) == false)
            {
                try
                {
                    // Search task callbacks come back to this object through the listener adapter
                    // it extends.
                    session.startSearchTask(searchRequest, workflow, this);
                }
                catch (DralefenInvalidSessionException exception)
                {
                    Logging.getInstance().e(TAG, "handleTap: " + x + ", " + y, exception);
                }
            }
        }
        else
            Logging.getInstance().w(TAG, "handleTap: search request is null");
    }

    public void setTrackingDelegate(DralefenTrackingAnimationDelegate trackingDelegate)
    {
        this.trackingDelegate = trackingDelegate;
    }

    /**
     * Combines every barcode and image-match result with the tap anchor and the current frame
     * bitmap. Unlike buildFrameSearchRequest, it passes the bitmap on without a null check.
     */
    private DralefenSearchRequest buildResultsSearchRequest(List<DetectorResult> detectorResults, float x, float y) throws DralefenSearchTaskBuilderException
    {
        DralefenSearchRequest.Builder builder = new DralefenSearchRequest.Builder();

        for(DetectorResult res : detectorResults)
        {
            if(res == null)
                continue;

            DetectorResult.DetectorResultType type = res.getDetectorType();

            if(type == null)
                continue;

            switch(type)
            {
                case BARCODE:
                    builder.barcode(((Barcode)res.getValue()).rawValue);
                    break;
                case IMAGE_MATCH:
                    builder.imageMatch((String)res.getValue());
                    break;
            }
        }

        // create anchor
        Float[] anchor = toAnchor(x, y);

        // create search request with bitmap
        Bitmap bitmap = bitmapUtils.getBitmapFromNV21FrameData(frameData, width, height, displayOrientation);

        return builder
                .anchor(anchor)
                .bitmap(bitmap)
                .searchParameters(session.getSearchParametersForInternallyCreatedSearchRequest(bitmap, anchor))
                .build();
    }
}
