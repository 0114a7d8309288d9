/*
 * Drives the user feedback screen: it creates the feedback fragment for a search result and reacts
 * to the actions that fragment dispatches. A submit posts the score on a background AsyncTask and
 * at once tells observers to remove the fragment. When posting ends, a failure makes observers
 * show a retry with the same score, and a success reports an analytics event. Close only removes
 * the fragment, and launch records a screen view. The network client is injected at the end of the
 * constructor.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import it.dralefen.sdk.internal.di.DralefenInject;

import java.util.HashMap;
import java.util.Map;

class UserFeedbackViewModel extends ObservableViewModel<Fragment> {

    private final int itemIndex;
    private final String datasetId;
    private final String imageId;
    private final String jobId;
    private final String itemId;
    private final String imageUrl;
    private final String resultType;
    private final Bitmap searchPhoto;
    /**
     * The most recent rating post. A new submit cancels one that is still running, which stops the
     * old task's onPostExecute from firing.
     */
    private FeedbackRatingTask ratingTask;

    /**
     * Filled by the injector in the constructor and called from the background thread in
     * FeedbackRatingTask.
     */
    @DralefenInject
    public DralefenUserFeedbackNetworkClient networkClient;

    UserFeedbackViewModel(Bitmap bitmap,
                          int itemIndex,
                          String datasetId,
                          String imageId,
                          String jobId,
                          String itemId,
                          String imageUrl,
                          String resultType,
                          DralefenContext context) {
        this.searchPhoto = bitmap;
        this.itemIndex = itemIndex;
        this.datasetId = datasetId;
        this.imageId = imageId;
        this.jobId = jobId;
        this.itemId = itemId;
        this.imageUrl = imageUrl;
        this.resultType = resultType;
        context.getInjector().inject(this);
    }

    @Override
    void dispatchEvent(AnalyticsEvent event) {
        // Names other than the three constants fall through with no effect.
        switch (event.getName()) {
            case UserFeedbackAction.SUBMIT:
                submitRating(event);
                break;
            case UserFeedbackAction.CLOSE:
                closeFeedback();
                break;
            case UserFeedbackAction.LAUNCH:
                trackLaunch();
                break;
        }
    }

    @Override
    Fragment getValue() {
        return createFragment();
    }

    Fragment createFragment() {
        DralefenUserFeedbackFragment fragment = DralefenUserFeedbackFragment.newInstance(imageUrl);
        fragment.setSearchPhoto(searchPhoto);
        fragment.setViewModel(this);
        return fragment;
    }

    @Override
    int getState() {
        return 1;
    }

    private void submitRating(AnalyticsEvent event) {
        if (ratingTask != null && !ratingTask.isCancelled()) {
            ratingTask.cancel(true);
        }

        // The cast unboxes the Integer stored by submitAction, so a submit event must carry this
        // key.
        final int score = (int) event.getParams().get("user_feedback.payload.score");
        ratingTask = new FeedbackRatingTask(score);
        ratingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Observers are told to remove the fragment right away, without waiting for the post
        // result.
        UserFeedbackEvent evt = UserFeedbackEvent.removeFragmentEvent(true);
        synchronized (observers) {
            for (final DralefenOverlayViewModelObserver observer : observers) {
                observer.onUpdate(UserFeedbackViewModel.this, evt);
            }
        }
    }

    private void closeFeedback() {
        UserFeedbackEvent evt = UserFeedbackEvent.removeFragmentEvent(true);
        synchronized (observers) {
            for (final DralefenOverlayViewModelObserver observer : observers) {
                observer.onUpdate(UserFeedbackViewModel.this, evt);
            }
        }
    }

    private void trackLaunch() {
        SharedInstanceManager sharedManager = SharedInstanceManager.getInstance();
        sharedManager.getEventReporter().track(FeedbackLoopDescriptor.feedbackScreenViewed());
    }

    private class FeedbackRatingTask extends AsyncTask<Void, Void, Boolean> {
        private final int score;

        private FeedbackRatingTask(int score) {
            this.score = score;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; the Boolean it returns decides between a retry and
            // tracking.
            return networkClient.postRating(datasetId, imageId, jobId, imageUrl, resultType, itemIndex, score);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onRatingPosted(result);
        }

        protected void onRatingPosted(Boolean result) {
            // Unboxes result, so the client must return a non-null Boolean.
            if (!result) {
                final UserFeedbackEvent evt = UserFeedbackEvent.displayRetryEvent(score);
                synchronized (observers) {
                    for (final DralefenOverlayViewModelObserver observer : observers) {
                        observer.onUpdate(UserFeedbackViewModel.this, evt);
                    }
                }
            } else {
                final SharedInstanceManager sharedManager = SharedInstanceManager.getInstance();
                Map<String, Object> params = new HashMap<>();
                params.put("item_id", itemId);
                params.put("rating", score);
                // Tracked against jobId, with the item id and its rating as parameters.
                sharedManager.getEventReporter().track(FeedbackLoopDescriptor.feedbackSubmitted(), jobId, params);
            }
        }
    }
}
