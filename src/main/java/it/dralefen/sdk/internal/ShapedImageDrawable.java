/*
 * Shape helper that draws an image inside a rounded rectangle for ShapedImageView. loadAttributes
 * reads the corner radius from XML attributes or, when the flag is set, from the theme;
 * onLayoutComputed turns it into a scaled radius and bounds; drawContent then paints with the
 * inherited matrix applied. onInvalidate clears the path, bounds and radius until the next layout.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import it.dralefen.sdk.R;

class ShapedImageDrawable extends ShapedImageHelper {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    private final int defaultRadius;
    private int radius = 0;
    private int cornerRadiusPx;

    ShapedImageDrawable(Context context) {
        super(context);
        // 100 density-independent units in pixels, with density rounded first: 1.5 gives 200 and
        // 2.75 gives 300.
        this.defaultRadius = 100 * (int) Math.round(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onInvalidate() {
        this.clipPath.reset();
        this.bounds.set(0, 0, 0, 0);
        this.cornerRadiusPx = 0;
    }

    @Override
    public void loadAttributes(Context context, AttributeSet attrs, int defStyleAttrs) {
        super.loadAttributes(context, attrs, defStyleAttrs);
        // Border width is forced to 0 after the parent has loaded its attributes, so any border
        // set there is dropped.
        this.borderWidth = 0;

        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DralefenShapedImageView, defStyleAttrs, 0);
            // radius keeps its current value, 0 at first, when the attribute is absent.
            this.radius = a.getDimensionPixelSize(R.styleable.DralefenShapedImageView_slRadius, this.radius);
            // The theme flag overrides the XML radius: a theme value of -1 selects defaultRadius,
            // any other value is scaled by density, e.g. 8 at density 2.5 gives 20.
            if (a.getBoolean(R.styleable.DralefenShapedImageView_useDralefenCornerRadiusThemeProperty, false)) {
                Float cornerRadius = DralefenThemeImpl.getInstance().userImageCornerRadius();
                if (cornerRadius == -1f) {
                    this.radius = defaultRadius;
                } else {
                    this.radius = Math.round(cornerRadius * context.getResources().getDisplayMetrics().density);
                }
            }
            // recycle hands the TypedArray back to the framework, so it must not be read after
            // this.
            a.recycle();
        }
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, Paint strokePaint) {
        // save and restore bracket the matrix so later drawing on the same canvas is not
        // transformed.
        canvas.save();
        canvas.concat(matrix);

        canvas.drawPath(clipPath, paint);
        canvas.drawRoundRect(bounds, cornerRadiusPx, cornerRadiusPx, paint);

        canvas.restore();
    }

    @Override
    public void onLayoutComputed(int viewWidth, int viewHeight, float width, float height, float newScale, float dx, float dy) {
        this.clipPath.reset();

        final float adjustedDx = -dx;
        final float adjustedDy = -dy;

        this.clipPath.setFillType(Path.FillType.EVEN_ODD);
        // The view radius is divided by newScale and rounded, e.g. 40 at scale 2.0 gives 20 and 25
        // at scale 2.0 gives 13.
        cornerRadiusPx = Math.round(radius / newScale);
        // Spans from (-dx, -dy) to (viewWidth + dx, viewHeight + dy); e.g. a 100 by 50 view with
        // dx 10 and dy 0 gives (-10, 0, 110, 50).
        bounds.set(adjustedDx, adjustedDy, viewWidth + dx*2 + adjustedDx, viewHeight + dy*2 + adjustedDy);
    }
}
