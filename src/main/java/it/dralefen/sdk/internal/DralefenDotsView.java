/*
 * Draws a field of animated dots, each a RippleCircle built from a point given in dp, and can end
 * the show by pulling the dots to the centre and growing a closing ring. setDots must come before
 * startAnimation, and neither acts while a run is in progress. During a run, an endlessly
 * repeating ValueAnimator invalidates the view on each tick so that onDraw redraws every circle.
 * hideDots and fadeOut stop that ticker and clear isAnimating before running their completion.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DralefenDotsView extends View {
    /**
     * Durations are in milliseconds; dotAppearanceMaxDelay is the upper bound for each dot's
     * random start delay.
     */
    private final static long dotFadeOutDuration = 100;
    private final static int dotMagnetAnimationDuration = 500;
    private final static long finalRingRadiusAnimDuration = 600;
    private final static int dotAppearanceMaxDelay = 3000;
    Paint strokePaint;
    Paint fillPaint;
    List<RippleCircle> rippleCircles;
    ValueAnimator dotAnimator;
    boolean isAnimating;
    int primaryColor;
    int secondaryColor;
    int dimSecondaryColor;
    int ringRadius;
    private List<Point> dots;

    private void initPaints() {
        DralefenThemeImpl theme = DralefenThemeImpl.getInstance();
        primaryColor = theme.dotDetectionPrimary();
        secondaryColor = theme.dotDetectionSecondary();
        dimSecondaryColor = androidx.core.graphics.ColorUtils.setAlphaComponent(secondaryColor, 50);

        strokePaint = new Paint();
        strokePaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(secondaryColor, 50));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);

        fillPaint = new Paint();
        fillPaint.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(secondaryColor, 50));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(4);
    }

    /**
     * Math.random returns values in [0, 1), so each dot gets the primary or the secondary color
     * with roughly even odds.
     */
    private int getRandomColor() {
        if (Math.random() > 0.5) {
            return primaryColor;
        } else {
            return secondaryColor;
        }
    }

    ValueAnimator ringAnimator;
    /**
     * Both branches detach the layout listener. new Handler() binds to the calling thread's
     * Looper, so the animated branch must run on a thread that has one, normally the UI thread.
     */
    void hideDots(final Runnable completion) {
        if (!isAnimating) {
            if (completion != null) completion.run();
            isAnimating = false;
        } else {
            for (RippleCircle rippleCircle : rippleCircles) {
                rippleCircle.stop();
                // Every circle heads for the view centre over 500 ms, and the next step is posted
                // for when that move ends.
                rippleCircle.moveTo(new PointF(getWidth() / 2f, getHeight() / 2f), dotMagnetAnimationDuration);
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (RippleCircle rippleCircle : rippleCircles) {
                        rippleCircle.fadeOut(dotFadeOutDuration);
                    }

                    // Animate final ring
                    ringAnimator = ValueAnimator.ofInt(0, getWidth() / 8);
                    // The ring grows from 0 to an eighth of the width over 600 ms. For an 800 px
                    // wide view it reaches 100 px, and onDraw also fills a circle of half that, 50
                    // px.
                    ringAnimator.setDuration(finalRingRadiusAnimDuration);
                    ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ringRadius = (int) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    ringAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The finished ring is held for another 500 ms, so the whole hide
                            // takes about 500 + 600 + 500 = 1600 ms from the call.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dotAnimator != null) {
                                        dotAnimator.cancel();
                                    }
                                    isAnimating = false;

                                    if (completion != null) completion.run();
                                }
                            }, 500);
                        }
                    });
                    ringAnimator.start();
                }
            }, dotMagnetAnimationDuration);
        }

        removeOnLayoutChangeListener(layoutChangeListener);
    }

    OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (rippleCircles == null) return;

            // Update all dots
            for (RippleCircle rippleCircle : rippleCircles) {
                // Circles were built with the view size known at setDots time, which is 0 before
                // the first layout, so the new width and height are pushed to each of them.
                rippleCircle.onProgressChanged(getWidth());
                rippleCircle.onProgressEnd(getHeight());
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The animated values are never read; this repeating animator serves only as a per-frame
        // trigger for invalidate.
        dotAnimator = ValueAnimator.ofInt(0, 1);
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        // Restarts the ticker if the view is attached again while a run is still in progress.
        if (isAnimating) dotAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (dotAnimator != null) {
            dotAnimator.cancel();
            // Nulled so that startAnimationWithMaxDelay skips starting a ticker on a detached
            // view; onAttachedToWindow creates a fresh one.
            dotAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while not animating, so clearing isAnimating hides every dot and the
        // ring on the next redraw.
        if (rippleCircles != null && isAnimating) {
            for (RippleCircle rippleCircle : rippleCircles) {
                rippleCircle.draw(canvas);
            }

            // Draw final ring
            if (ringRadius > 0) {
                canvas.drawCircle(getWidth()/2f, getHeight()/2f, ringRadius, strokePaint);
                canvas.drawCircle(getWidth()/2f, getHeight()/2f, ringRadius/2f, fillPaint);
            }
        }

    }

    public DralefenDotsView(Context context) {
        super(context);
        initPaints();
    }

    public void setDots(List<Point> dots) {
        if (isAnimating || dots == null) return;

        this.dots = dots;

        rippleCircles = new ArrayList<>();
        float density = getContext().getResources().getDisplayMetrics().density;
        int dotRadius = 4;
        for (int i=0; i<dots.size(); i++) {
            Point dot = dots.get(i);
            Paint dotPaint = new Paint();
            dotPaint.setColor(getRandomColor());
            // Positions and radius are converted from dp to pixels: with density 3, a dot at (10,
            // 20) is placed at (30, 60) with a radius of 12. Each dot gets its own Paint, so its
            // color stays fixed for that circle.
            RippleCircle rippleCircle = new RippleCircle(
                    new Point((int)(dot.x * density), (int)(dot.y * density)),
                    dotPaint,
                    dotRadius * density,
                    getWidth(),
                    getHeight(),
                    dimSecondaryColor
            );

            rippleCircles.add(rippleCircle);
        }
    }

    public void startAnimation() {
        startAnimationWithMaxDelay(dotAppearanceMaxDelay);
    }

    public long startAnimationWithMaxDelay(int maxDelay) {
        // Returns -1 when setDots has not supplied any dots or a run is already in progress.
        if (dots == null || isAnimating) return -1;

        long minStartDelay = -1;
        isAnimating = true;
        // Clears any ring left over from an earlier hide so it is not drawn when the new run
        // starts.
        ringRadius = 0;

        if (dotAnimator != null) dotAnimator.start();

        for (RippleCircle rippleCircle : rippleCircles) {
            // Each delay is uniform in [0, maxDelay) ms; for delays of 1200, 450 and 2900 the
            // method returns 450, the time the first dot appears. With an empty dots list no
            // circle starts and -1 is returned, while isAnimating becomes true.
            long startDelay = (long) (maxDelay * Math.random());
            rippleCircle.start(startDelay);
            minStartDelay = minStartDelay < 0 ? startDelay : Math.min(minStartDelay, startDelay);
        }

        addOnLayoutChangeListener(layoutChangeListener);

        return minStartDelay;
    }

    void fadeOut(final Runnable completion) {
        // Both ring paints fade from the stroke paint's current alpha, 50 after initPaints, down
        // to 0 over 100 ms.
        ValueAnimator fadeAnim = ValueAnimator.ofInt(strokePaint.getAlpha(), 0);
        fadeAnim.setDuration(dotFadeOutDuration);
        fadeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                strokePaint.setAlpha((int) animation.getAnimatedValue());
                fillPaint.setAlpha((int) animation.getAnimatedValue());
            }
        });
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                dotAnimator.cancel();

                // Cleared before the completion runs, so a completion can start a new run.
                isAnimating = false;

                if (completion != null) completion.run();
            }
        });
        fadeAnim.start();
    }

    public DralefenDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DralefenDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
}
