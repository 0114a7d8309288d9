/*
 * Clips the drawn image with a Path rebuilt on every onDraw, so size changes need no extra
 * handling. setupView fixes cornerRadius in pixels at construction. isCircle then chooses between
 * a circle and a rounded rectangle from the current size.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import it.dralefen.sdk.R;

/**
 * An image clipped to a rounded rectangle, or to a circle when the corner radius reaches half the
 * shorter side. The radius comes from the theme's user-image corner radius (in dp), else from the
 * slRadius attribute, else a small default.
 */
class DralefenRoundedRectImageView extends AppCompatImageView {
    private static final float DEFAULT_RADIUS_DP = 8f;

    protected float cornerRadius;

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public DralefenRoundedRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs, 0);
    }

    public void setupView(AttributeSet attributeSet, int defaultStyle) {
        float density = getResources().getDisplayMetrics().density;
        float themeRadius = DralefenThemeImpl.getInstance().userImageCornerRadius();
        // A negative theme radius means none is set. Then 8 dp is used, unless slRadius overrides
        // it. For example, at density 3 a theme radius of 12 gives 36 px, and slRadius is not read
        // at all.
        cornerRadius = (themeRadius >= 0 ? themeRadius : DEFAULT_RADIUS_DP) * density;
        if (attributeSet != null && themeRadius < 0) {
            TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.DralefenShapedImageView, defaultStyle, 0);
            try {
                // getDimension already returns pixels, so the dp conversion above applies only to
                // the fallback value.
                cornerRadius = a.getDimension(R.styleable.DralefenShapedImageView_slRadius, cornerRadius);
            } finally {
                a.recycle();
            }
        }
    }

    boolean isCircle() {
        int shorter = Math.min(getWidth(), getHeight());
        // A view with no size yet is never a circle. A 100x60 view with a 30 px radius is one,
        // since 60 >= 60.
        return shorter > 0 && cornerRadius * 2 >= shorter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        if (isCircle()) {
            // Half the shorter side around the centre is used, so a non-square view is cut to a
            // centred circle rather than an oval.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // save and restore confine the clip to the image, so the foreground drawn after onDraw is
        // not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
