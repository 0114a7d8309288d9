package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import it.dralefen.sdk.R;

import java.util.List;

/**
 * An image thumbnail that draws a white outline over itself. When clicked, it opens a dots preview
 * through TappableThumbnailController.
 */
class DralefenTappableThumbnail extends DralefenRoundedRectImageView {
    private int strokeWidth = 0;
    private Paint outlinePaint;
    TappableThumbnailController thumbnailController;
    private DralefenDotsView dotsView;
    private List<Point> dots;
    //Bounds of the rounded-rect outline, inset by the stroke width.
    private RectF outlineBounds = null;

    void setDots(List<Point> dots) {
        this.dots = dots;
    }

    List<Point> getDots() {
        return dots;
    }

    void startDotsAnimation() {
        // No dot animation on an invisible thumbnail.
        if (getVisibility() == INVISIBLE) {
            return;
        }
        if (dotsView != null) {
            dotsView.setDots(dots);
            dotsView.startAnimation();
        }
    }


    public DralefenTappableThumbnail(Context c, AttributeSet a) {
        super(c, a);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
    }

    /**
     * Until this is called, outlinePaint is null and onDraw draws no outline.
     */
    void initStroke(int stroke) {
        strokeWidth = stroke;
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(stroke);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (outlinePaint == null) {
            return;
        }
        // Circles get a circular outline. Other shapes get a rounded rect only once outlineBounds
        // exists.
        if (isCircle()) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, outlinePaint);
        } else if (outlineBounds != null) {
            canvas.drawRoundRect(outlineBounds, cornerRadius, cornerRadius, outlinePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isCircle()) {
            outlineBounds = new RectF(strokeWidth, strokeWidth, w - strokeWidth, h - strokeWidth);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The dots view is found through the root view after layout. If it is not found, the
        // lookup is retried on the next layout.
        if (dotsView == null) {
            dotsView = getRootView().findViewById(R.id.dralefenTappableThumbnail_dotsView);
        }
    }

    @Override
    public void setupView(AttributeSet attributeSet,
                          int defaultStyle) {
        super.setupView(attributeSet, defaultStyle);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preview is launched only when TappableThumbnailController.getCurrent() returns
                // null.
                if (TappableThumbnailController.getCurrent() == null && getDrawable() != null) {
                    //Make sure something is already in the thumbnail before trying
                    //to display dots on it.
                    thumbnailController = new TappableThumbnailController(DralefenTappableThumbnail.this);
                    thumbnailController.launchPreview();
                }
            }
        });
        if (!isCircle()) {
            //prepare outline bounds for shapes that have rounded corners (not circles)
            outlineBounds = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        }
    }

    /**
     * Hands the runnable to the dots view to run when the dots are hidden,
     * or runs it right away when there is no dots view.
     */
    void runAfterDots(Runnable r) {
        if (getVisibility() == INVISIBLE && thumbnailController != null) {
            thumbnailController.runAfterAnimation(r);
            r = null;
        }
        if (dotsView != null) {
            dotsView.hideDots(r);
        } else if (r != null) {
            r.run();
        }
    }
}
