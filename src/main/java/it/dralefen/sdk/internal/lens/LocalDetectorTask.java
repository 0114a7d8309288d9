/*
 * Runs a set of detectors over one frame off the main thread and hands the merged results back to
 * a listener. It is single-use: processFrameData starts it at most once, doInBackground queries
 * every detector in list order and concatenates their results, and onPostExecute delivers them on
 * the main thread if the listener still exists.
 */
package it.dralefen.sdk.internal.lens;

import android.os.AsyncTask;

import it.dralefen.sdk.internal.util.Logging;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalDetectorTask extends AsyncTask<byte[], Void, List<DetectorResult>>
{
    private static final String TAG = "Dralefen.Detection";

    private final byte[] data;
    private final int width;
    private final int height;
    /**
     * Held weakly so a pending task does not keep its listener, such as a lens controller, alive.
     */
    private final WeakReference<LocalDetectorResultListener> listenerRef;
    private final List<DralefenDetector> detectors;

    /**
     * Set when execution starts, not when it finishes, so it is also true while the background
     * work is still running.
     */
    private boolean hasBeenExecuted;

    public boolean hasBeenExecuted()
    {
        return hasBeenExecuted;
    }

    public LocalDetectorTask(List<DralefenDetector> detectors, LocalDetectorResultListener listener, byte[] data, int width, int height)
    {
        assert(detectors != null);
        assert(listener != null);

        this.data = data;
        this.detectors = detectors;
        this.listenerRef = new WeakReference<>(listener);

        this.width = width;
        this.height = height;
    }

    public void processFrameData()
    {
        Logging.getInstance().d(TAG, "processFrameData");

        if (hasBeenExecuted == false)
        {
            hasBeenExecuted = true;
            // AsyncTask allows execute only once per instance, and the flag turns a second call
            // into a no-op.
            execute(data);
        }
    }

    @Override
    protected List<DetectorResult> doInBackground(byte[]... params)
    {
        Logging.getInstance().d(TAG, "doInBackground");

        // Stays null when no detector reports anything, so the listener then receives null rather
        // than an empty list.
        List<DetectorResult> detectorResults = null;

        if(params != null && params.length > 0 && detectors != null)
        {
            for(DralefenDetector detector : detectors)
            {
                List<DetectorResult> results = detector.getDetectorResultsFromFrameData(params[0], width, height);

                if(results != null && !results.isEmpty())
                {
                    if(detectorResults == null)
                        detectorResults = new ArrayList<>();

                    detectorResults.addAll(results);
                }
            }
        }

        return detectorResults;
    }

    @Override
    protected void onPostExecute(List<DetectorResult> detectorResults)
    {
        Logging.getInstance().d(TAG, "onPostExecute");

        LocalDetectorResultListener listener = listenerRef.get();

        if(listener != null)
            listener.onLocalDetectorResultsReceived(detectorResults);
    }
}
