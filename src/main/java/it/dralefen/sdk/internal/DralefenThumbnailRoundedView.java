package it.dralefen.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded thumbnail of a batch-capture row that can fade and scale in.
 */
public class DralefenThumbnailRoundedView extends ShapedImageView {

    public DralefenThumbnailRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void animateIn(long duration) {
        setScaleX(0.5f);
        setScaleY(0.5f);
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().scaleX(1).scaleY(1).alpha(1).setDuration(duration).start();
    }
}
