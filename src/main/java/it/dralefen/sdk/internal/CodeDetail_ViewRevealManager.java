package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Runs circular reveals for the children of a view group that provides it: the animator moves the
 * clipping radius of the revealed view, which the view group uses when it draws that child.
 */
class CodeDetail_ViewRevealManager {

    /** False: the platform's circular reveal does the job where it exists. */
    boolean requiresCustomAnimator() {
        return false;
    }

    Animator createAnimator(final RevealValues values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values.startRadius, values.endRadius);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                values.radius = (Float) animation.getAnimatedValue();
                values.target.invalidate();
            }
        });
        return animator;
    }

    /** The revealed view, the centre of the clipping circle and its radii. */
    static final class RevealValues {
        final View target;
        final int centerX;
        final int centerY;
        final float startRadius;
        final float endRadius;
        float radius;

        RevealValues(View target, int centerX, int centerY, float startRadius, float endRadius) {
            this.target = target;
            this.centerX = centerX;
            this.centerY = centerY;
            this.startRadius = startRadius;
            this.endRadius = endRadius;
            this.radius = startRadius;
        }
    }

    /** Gives the view the given layer type while the reveal runs, then its own back. */
    static final class LayerTypeRestorer extends AnimatorListenerAdapter {
        private final RevealValues values;
        private final int layerType;
        private int originalLayerType;

        LayerTypeRestorer(RevealValues values, int layerType) {
            this.values = values;
            this.layerType = layerType;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            originalLayerType = values.target.getLayerType();
            values.target.setLayerType(layerType, null);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            values.target.setLayerType(originalLayerType, null);
        }
    }
}
