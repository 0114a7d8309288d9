/*
 * Pairs one Animation with the View it plays on and reports the animation's end to an
 * ItemAnimationListener; TapAnimationView keeps a list of these holders. start attaches the view
 * to a parent and runs the animation, while cancel stops it and detaches the view.
 */
package it.dralefen.sdk.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

abstract class AnimationHolder implements Animation.AnimationListener {

    protected final Animation animation;
    protected final View view;

    protected final ItemAnimationListener listener;

    /**
     * Set by the first start that gets past its null checks and never cleared, so each holder
     * plays at most once.
     */
    boolean started;

    AnimationHolder(Animation animation, ItemAnimationListener listener, View view) {
        this.animation = animation;
        this.listener = listener;
        this.view = view;
    }

    void start(ViewGroup parent){

        if (view == null || parent == null) return;
        if (animation == null) return;
        if (started) return;
        started = true;

        animation.setAnimationListener(this);
        view.setAnimation(animation);

        parent.addView(view);
        animation.start();
    }

    void cancel(ViewGroup parent) {

        if (animation != null) {
            animation.cancel();
            animation.setAnimationListener(null);
        }

        if (view != null && parent != null) {
            parent.removeView(view);
        }
    }

    //Callbacks

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Passes this holder so that TapAnimationView can drop it from its list of running items.
        if (listener != null) {
            listener.onItemAnimationComplete(AnimationHolder.this);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
