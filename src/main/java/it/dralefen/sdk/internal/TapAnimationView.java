/*
 * Plays thumbnail animations at a tapped point inside a ConstraintLayout parent. prepare must come
 * first: it stores the completion listener, clears earlier holders and child views, resets
 * translation and scale, and sizes and places this view at the tap. Each animateTap call then
 * builds an AnimationHolder through ThumbnailAnimation and starts it at once. Holders are removed
 * as they finish, and when none remain the listener gets onTapAnimationComplete. cancel drops the
 * listener before stopping everything, so a cancelled run reports nothing.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.dralefen.sdk.R;
import it.dralefen.sdk.internal.util.Logging;

import java.util.ArrayList;
import java.util.List;

public class TapAnimationView extends RelativeLayout implements ItemAnimationListener {

    public static final String TAG = "TapAnimationView";

    private TapAnimationCompleteListener listener;
    private List<AnimationHolder> items;

    public TapAnimationView(Context context, TapAnimationCompleteListener listener, int x, int y, int width, int height) {
        super(context);
    }

    public TapAnimationView(Context context) {
        super(context);
    }

    public TapAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void positionThumbnail(Context context, int x, int y){
        // Requires the parent to be a ConstraintLayout that has already been laid out, because its
        // width and height set the margins.
        ConstraintLayout root = (ConstraintLayout) getParent();

        int px = (int) context.getResources().getDimension(R.dimen.thumbnail_size);

        int targetX = x;
        int targetY = y;

        // The margins pin a square box of thumbnail_size at the tap. For a 1080x1920 parent and a
        // tap at (300, 500), they are left 300, top 500, right 780 and bottom 1420.
        int rightMargin = root.getWidth() - targetX;
        int bottomMargin = root.getHeight() - targetY;

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
        params.height = px;
        params.width = px;
        params.rightMargin = rightMargin;
        params.leftMargin = targetX;
        params.bottomMargin = bottomMargin;
        params.topMargin = targetY;
    }

    public void animateTap(Bitmap bitmap){
        if (bitmap == null) return;
        addBitmapAnimation(bitmap);
    }

    public void animateTap(byte[] frameData, int width, int height, int rotation) {
        if (frameData != null) {
            // The rotation value is passed on to ThumbnailAnimation.createFromBytes unchanged.
            addFrameAnimation(frameData, width, height, rotation);
        } else {
            Logging.getInstance().w(TAG, "animateTap: frame data is null");
        }

    }

    public void cancel() {
        listener = null;
        if (items != null) {
            for (AnimationHolder item : items) {
                if (item != null) {
                    item.cancel(TapAnimationView.this);
                }
            }
        }
        removeAllViews();
    }

    public int getContainerHeight() {
        return getHeight();
    }

    public int getContainerWidth() {
        return getWidth();
    }

    @Override
    public void onItemAnimationComplete(AnimationHolder holder) {
        if (items != null) {
            items.remove(holder);
        }
        // Only the last holder to finish triggers the report, and only while a listener is set.
        if (listener != null && (items == null || items.isEmpty())) {
            listener.onTapAnimationComplete(this);
        }
    }

    public void prepare(TapAnimationCompleteListener listener, int x, int y) {
        this.listener = listener;
        if (items != null) {
            items.clear();
        }
        // Removing children and clearing items first keeps a new run from waiting on holders from
        // the previous one.
        removeAllViews();
        setTranslationY(0f);
        setTranslationX(0f);
        setScaleX(1f);
        setScaleY(1f);
        positionThumbnail(getContext(), x, y);
        setVisibility(VISIBLE);
        requestLayout();
    }

    private void addFrameAnimation(byte[] frameData, int previewWidth, int previewHeight, int x) {
        AnimationHolder holder = ThumbnailAnimation.createFromBytes(getContext(),
                TapAnimationView.this,
                frameData, previewWidth, previewHeight, x);
        addAnimation(holder);
        holder.start(TapAnimationView.this);
    }

    private void addBitmapAnimation(Bitmap bitmap) {
        AnimationHolder holder = ThumbnailAnimation.createFromBitmap(getContext(),
                TapAnimationView.this,
                bitmap);
        addAnimation(holder);
        holder.start(TapAnimationView.this);
    }

    private void addAnimation(AnimationHolder holder) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(holder);
    }

    /**
     * Each translation shifts by the gap between the current position and the target, so the view
     * ends with getX() equal to x. For example, left 100, translationX 20 and target 40 give
     * translationX -60. setListener(null) clears any listener left on the shared animator.
     */
    public void moveToPoint(float x, float y, long duration) {
        animate().setInterpolator(new AccelerateDecelerateInterpolator())
                .setDuration(duration)
                .translationX(getTranslationX() - (getX() - x))
                .translationY(getTranslationY() - (getY() - y))
                .setListener(null);
    }
}
