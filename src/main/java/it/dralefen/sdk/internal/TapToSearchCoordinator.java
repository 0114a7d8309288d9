/*
 * Tap animation for tap-to-search on top of DralefenTapToSearchCoordinatorImpl. handleTap finds
 * the camera preview and floating thumbnail view and animates the tap from the last camera frame;
 * when that animation ends, the listener notifies the search animation completion listener and
 * moves the thumbnail to the center of the lens view. unregister cancels a running animation
 * first.
 */
package it.dralefen.sdk.internal;

import android.view.View;

import it.dralefen.sdk.R;
import it.dralefen.sdk.DralefenSession;

class TapToSearchCoordinator extends DralefenTapToSearchCoordinatorImpl {

    TapAnimationView tapAnimationView;
    DralefenCameraPreview cameraPreview;

    private final TapAnimationCompleteListener tapAnimationCompleteListener = new TapAnimationCompleteListener() {
        @Override
        public void onTapAnimationComplete(final View tappableView) {
            // The animation may end after the coordinator was detached; then nothing more happens.
            if (!isAttached()) {
                return;
            }

            if (searchAnimCompletionListenerRef != null) {
                final SearchAnimationCompletionListener listener = searchAnimCompletionListenerRef.get();
                if (listener != null) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSearchAnimationComplete();
                        }
                    })).start();
                }
            }

            View lensView = tappableView.getRootView().findViewById(R.id.dralefen_dralefenLensView);
            if (lensView == null) {
                lensView = cameraPreview;
            }
        
            float thumbnailDimen = tappableView.getContext().getResources().getDimension(R.dimen.thumbnail_size);
            // Offsets that center the thumbnail in the lens view: a 1080 pixel wide view and a 200
            // pixel thumbnail give dx = 540 - 100 = 440.
            float dx = lensView.getWidth() / 2f - thumbnailDimen / 2f;
            float dy = lensView.getHeight() / 2f - thumbnailDimen / 2f;
            tapAnimationView.moveToPoint(dx, dy, 500);
        }
    };

    TapToSearchCoordinator(DralefenSession session, SearchAnimationCompletionListener searchCompletionHandler) {
        super(session, searchCompletionHandler);
    }

    @Override
    void handleTap(final int x, final int y, View v) {
        // Each tap replaces any animation still running from the previous one.
        cancelTapAnimation();
        cameraPreview = v.findViewById(R.id.dralefenLensView_dralefenCameraPreview);
        tapAnimationView = v.getRootView().findViewById(R.id.floating_thumbnail);
        if (tapAnimationView == null) {
            return;
        }

        tapAnimationView.prepare(tapAnimationCompleteListener, x, y);
        tapAnimationView.animateTap(cameraPreview.getLastFrameData(),
                cameraPreview.getPreviewHeight(), cameraPreview.getPreviewWidth(),
                cameraPreview.getPreviewRotation()
        );
    }

    private void cancelTapAnimation() {
        if (tapAnimationView != null) {
            tapAnimationView.cancel();
            tapAnimationView = null;
        }
    }

    @Override
    public void unregister() {
        cancelTapAnimation();
        super.unregister();
    }
}
