/*
 * Animates one circle for a ripple effect: its radius pulses, its center drifts along random
 * closed curves around its origin, and now and then a blurred ring flashes around it. start
 * schedules the first pulse after a delay, plus a Timer that posts a new drift to the main looper
 * every 1400 ms. stop sets the stopped flag, which the pulse and drift listeners and the posted
 * runnables check, and cancels the held animators and the timer. The animators only change fields
 * such as radius, center and glowRadius; draw reads them, so the owner must redraw each frame for
 * motion to show.
 */
package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import java.util.Timer;
import java.util.TimerTask;

class RippleCircle {

    /** Fields */
    Paint glowPaint;
    /**
     * Held by reference from the caller; fadeOut changes its alpha in place, so anyone sharing
     * this Paint sees the fade.
     */
    Paint paint;
    /**
     * Radius used by draw; it stays 0 until the first pulse animator runs.
     */
    float radius;
    float maxRadius;
    /**
     * Starts as the constructor radius; each createRippleAnimator replaces it with the pulse peak,
     * which then sizes the glow ring and the drift area.
     */
    float baseRadius;
    int color;
    float glowRadius;

    /**
     * Fixed anchor around which randomPoint picks drift points, while center is the moving
     * position.
     */
    Point origin;
    PointF center;
    Path path;

    /**
     * Checked by the pulse and path listeners and by the posted runnables, so start clearing it
     * and stop setting it governs all pending pulse and drift work.
     */
    boolean stopped;

    /** Animations */
    ValueAnimator moveAnimator;
    ValueAnimator glowAnimator;


    ValueAnimator rippleAnimator;

    /** Timer */
    Timer timer;


    RippleCircle(Point start, Paint paint, float radius, float xDelta, float yDelta, int color) {
        this.paint = paint;
        this.radius = 0;
        this.maxRadius = radius;
        this.baseRadius = radius;
        this.color = color;
        this.origin = start;
        this.center = new PointF(start.x, start.y);
    }

    /**
     * Maps a linear tick from 0 to 6000 over 6000 ms to a distance along the path: for a 300 px
     * path each tick is 0.05 px, so tick 3000 puts the center 150 px along, halfway.
     */
    private ValueAnimator createPathAnimator() {
        PathMeasure pathMeasure = new PathMeasure(path, false);

        final float animSpeed = 6000f;
        float pathPerGovernedStep = pathMeasure.getLength() / animSpeed;
        final ValueAnimator animator = ValueAnimator.ofInt(0, (int) animSpeed);
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Path animators started by earlier drifts are no longer held in moveAnimator, so
                // they end themselves here once stopped is set.
                if (stopped) {
                    animator.cancel();
                    return;
                }
                int value = (int) valueAnimator.getAnimatedValue();
                float[] pos = {0f, 0f};
                // getPosTan writes x and y into pos; the tangent is not needed, so null is passed.
                pathMeasure.getPosTan(pathPerGovernedStep * value, pos, null);
                center.x = pos[0];
                center.y = pos[1];
            }
        });
        return animator;
    }

    /** Moves to the given point with an animation */
    void moveTo(PointF point, int duration) {
        // Two animators with the same duration and interpolator start from the current center, so
        // the center moves in a straight line to point; this path does not check stopped.
        ValueAnimator xAnimator = ValueAnimator
                .ofFloat(center.x, point.x);
        xAnimator.setDuration(duration);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                center.x = (float) valueAnimator.getAnimatedValue();
            }
        });

        ValueAnimator yAnimator = ValueAnimator
                .ofFloat(center.y, point.y);
        yAnimator.setDuration(duration);
        yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                center.y = (float) valueAnimator.getAnimatedValue();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(xAnimator, yAnimator);
        set.setDuration(duration);
        set.start();

    }

    public void onProgressChanged(float progress) {

    }

    public void onProgressEnd(float progress) {

    }

    ValueAnimator createRippleAnimator() {
        // randRadius lies in [0, maxRadius), so the peak randRadius + 0.5 * maxRadius lies in
        // [0.5, 1.5) * maxRadius. With maxRadius 10 and a random value of 0.3, the circle grows
        // from 1 to 8, and 8 becomes baseRadius.
        float randRadius = maxRadius * (float) Math.random();
        // create animation of inner circle
        ValueAnimator animator = ValueAnimator.ofFloat(maxRadius * 0.1f, baseRadius = randRadius + 0.5f * maxRadius);
        animator.setDuration(1400);
        animator.setInterpolator(new LinearInterpolator());
        // Repeating forever in reverse, the radius rises and falls every 1400 ms until cancelled.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (stopped) {
                    return;
                }
                radius = (float) valueAnimator.getAnimatedValue();
                // Once 1400 ms have played and no glow is active, each update has an even chance
                // of starting one, so a glow follows soon after the first peak.
                if (valueAnimator.getCurrentPlayTime() >= 1400 && glowPaint == null) {
                    if (Math.random() > 0.5) {
                        showGlow();
                    }
                }
            }
        });
        return animator;
    }

    void draw(Canvas canvas) {
        // The glow ring is drawn first so the main circle sits over it.
        if (glowPaint != null) {
            canvas.drawCircle(center.x, center.y, glowRadius, glowPaint);
        }
        canvas.drawCircle(center.x, center.y, radius, paint);
    }

    /**
     * Each axis is offset by up to 15 * baseRadius either way; with baseRadius 4 that is up to 60
     * px from origin.
     */
    private Point randomPoint() {
        return new Point(
                (int) (origin.x - baseRadius * 15.0F + baseRadius * 30.0F * Math.random()),
                (int) (origin.y - 15.0F * baseRadius + baseRadius * 30.0F * Math.random()));
    }

    /**
     * Builds a quadratic curve from the current center through p0 to p1, which close joins back to
     * the start, so each drift loop ends where it began; a new 6000 ms animator is started for it.
     */
    void startMovement() {
        Point p0 = randomPoint();
        Point p1 = randomPoint();

        path = new Path();
        path.setLastPoint(center.x, center.y);
        path.quadTo(p0.x, p0.y, p1.x, p1.y);
        path.close();

        // Only the newest animator is kept; stop cancels it, and the flag ends the others.
        moveAnimator = createPathAnimator();
        moveAnimator.start();
    }

    /**
     * A non-null glowPaint marks a glow as active and blocks new ones until the fade clears it.
     */
    void showGlow() {
        glowPaint = new Paint();
        glowPaint.setColor(color);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeWidth(8);
        glowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));
        glowAnimator = createGlowAnimator();
        glowAnimator.start();
    }

    /**
     * The ring grows from baseRadius to twice that in 300 ms, its alpha fades to 0 over 200 ms,
     * and glowPaint is cleared 500 ms later, so a new glow can start about 1 s after this one
     * began.
     */
    private ValueAnimator createGlowAnimator() {
        ValueAnimator animator =
                ValueAnimator.ofFloat(baseRadius, baseRadius * 2);
        animator.setDuration(300);
        animator.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                glowRadius = (float) valueAnimator.getAnimatedValue();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ValueAnimator anim = ValueAnimator.ofInt(glowPaint.getAlpha(), 0);
                anim.setDuration(200);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        glowPaint.setAlpha((Integer) animation.getAnimatedValue());
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                glowPaint = null;
                            }
                        }, 500);
                    }
                });
                anim.start();
            }
        });
        return animator;
    }

    void start(long delay) {
        // Clearing the flag lets a stopped circle start again. The first pulse is posted after
        // delay ms through a Handler on the calling thread's looper, so start must run on a thread
        // that has a looper.
        stopped = false;
        final long animationDuration = 1400;

        // first circle
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                rippleAnimator = createRippleAnimator();
                rippleAnimator.start();
            }
        }, delay);

        // periodic
        timer = new Timer();
        // The Timer runs on its own background thread, so each tick posts startMovement to the
        // main looper; the first drift comes after delay ms and then one every 1400 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        startMovement();
                    }
                });
            }
        }, delay, animationDuration);
    }

    /**
     * Returns early when already stopped, so repeated calls do nothing. The references are nulled,
     * and a later start creates new ones.
     */
    void stop() {
        if (stopped) {
            return;
        }
        stopped = true;

        if (rippleAnimator != null) {
            rippleAnimator.cancel();
            rippleAnimator = null;
        }

        if (moveAnimator != null) {
            moveAnimator.cancel();
            moveAnimator = null;
        }

        if (glowAnimator != null) {
            glowAnimator.cancel();
            glowAnimator = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Fades the shared paint from its current alpha to 0 over duration ms without stopping any
     * animators; nothing here restores the alpha afterwards.
     */
    void fadeOut(long duration) {
        ValueAnimator anim = ValueAnimator.ofInt(paint.getAlpha(), 0);
        anim.setDuration(duration);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        anim.start();
    }
}
