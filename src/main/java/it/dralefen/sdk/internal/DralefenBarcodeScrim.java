/*
 * Draws a translucent scrim over the whole view, with a clear square cut out between two vertical
 * bounds and a white L-shaped marker at each corner of the square. The picture is drawn once into
 * an offscreen bitmap on the first onDraw with a nonzero size, and every later draw copies that
 * bitmap to the canvas. The bounds set through adjustViewportPlacement are read only while the
 * bitmap is built, so they must be set before the first draw.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import it.dralefen.sdk.R;

public class DralefenBarcodeScrim extends View {

    /**
     * Stroke for the four corner markers: 3 dp wide with round joins.
     */
    private final Paint pathPaint = new Paint();
    private final Paint scrimPaint = new Paint();
    /**
     * CLEAR mode erases whatever is under it, so drawing a rect with this paint punches a fully
     * transparent hole in the scrim.
     */
    private final Paint viewportPaint = new Paint();

    /**
     * Cached picture; stays null until the view has a nonzero size.
     */
    private Bitmap scrim;

    private float viewportTopBound;
    private float viewportBottomBound;

    public DralefenBarcodeScrim(Context context) {
        super(context);

        initPaints();
    }

    public DralefenBarcodeScrim(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    public DralefenBarcodeScrim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public DralefenBarcodeScrim(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaints();
    }

    /**
     * Side of the square viewport: the smaller of 75% of the view width and the height between the
     * bounds less 8 dp at top and bottom. With density 2, a 1080 px wide view and 600 px between
     * the bounds, this is min(810, 600 − 32 = 568) = 568.
     */
    private float computeViewportWidth() {
        float viewportHeight = viewportBottomBound - viewportTopBound;
        final int cornerSpacing = 8;
        float spacingFactor = cornerSpacing * getResources().getDisplayMetrics().density;
        float availableHeight = viewportHeight - spacingFactor * 2;
        float availableWidth = getWidth() * 0.75f;

        return Math.min(availableWidth, availableHeight);
    }

    private void buildScrimBitmap() {
        // Bitmap.createBitmap throws for a zero width or height, so the build waits for a later
        // draw.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        scrim = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas tempCanvas = new Canvas(scrim);
        tempCanvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);

        float boxWidth = computeViewportWidth();
        float boxHeight = boxWidth;
        // The square is centred horizontally and between the bounds; in the example above boxLeft
        // is (1080 − 568) / 2 = 256 and boxTop is the top bound plus (600 − 568) / 2 = 16.
        float boxLeft = (getWidth() - boxWidth) / 2;
        float centerHeight = viewportBottomBound - viewportTopBound;
        float verticalMargin = (centerHeight - boxHeight) / 2;
        float boxTop = viewportTopBound + verticalMargin;
        float boxRight = getWidth() - boxLeft;
        float boxBottom = boxTop + boxHeight;

        final RectF viewport = new RectF(boxLeft, boxTop, boxRight, boxBottom);
        tempCanvas.drawRect(viewport, viewportPaint);

        // Each marker is two 24 dp arms meeting at one corner of the square.
        final int arcMarkerSize = 24;
        float cornerIndicatorSize = arcMarkerSize * getResources().getDisplayMetrics().density;

        final Path topLeftCorner = new Path();

        topLeftCorner.moveTo(boxLeft, boxTop + cornerIndicatorSize);
        topLeftCorner.lineTo(boxLeft, boxTop);
        topLeftCorner.lineTo(boxLeft + cornerIndicatorSize, boxTop);
        tempCanvas.drawPath(topLeftCorner, pathPaint);

        final Path topRightCorner = new Path();

        // The right edge, width minus boxLeft, is the same value as boxRight.
        topRightCorner.moveTo(getWidth() - boxLeft, boxTop + cornerIndicatorSize);
        topRightCorner.lineTo(getWidth() - boxLeft, boxTop);
        topRightCorner.lineTo(getWidth() - boxLeft - cornerIndicatorSize, boxTop);
        tempCanvas.drawPath(topRightCorner, pathPaint);

        final Path bottomLeftCorner = new Path();

        bottomLeftCorner.moveTo(boxLeft, boxBottom - cornerIndicatorSize);
        bottomLeftCorner.lineTo(boxLeft, boxBottom);
        bottomLeftCorner.lineTo(boxLeft + cornerIndicatorSize, boxBottom);
        tempCanvas.drawPath(bottomLeftCorner, pathPaint);

        final Path bottomRightCorner = new Path();

        bottomRightCorner.moveTo(getWidth() - boxLeft, boxBottom - cornerIndicatorSize);
        bottomRightCorner.lineTo(getWidth() - boxLeft, boxBottom);
        bottomRightCorner.lineTo(getWidth() - boxLeft - cornerIndicatorSize, boxBottom);
        tempCanvas.drawPath(bottomRightCorner, pathPaint);
    }

    private void initPaints() {
        pathPaint.setColor(ContextCompat.getColor(getContext(), R.color.dralefen_white));
        pathPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStyle(Paint.Style.STROKE);

        scrimPaint.setColor(ContextCompat.getColor(getContext(), R.color.dralefen_black_transparent_60));

        viewportPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        viewportPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * The bottom bound comes first in the argument list, then the top bound.
     */
    public void adjustViewportPlacement(float bottomBound, float topBound) {
        this.viewportBottomBound = bottomBound;
        this.viewportTopBound = topBound;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (scrim == null) {
            buildScrimBitmap();
        }

        if (canvas != null && scrim != null) {
            canvas.drawBitmap(scrim, 0, 0, null);
        }
    }
}
