package it.dralefen.sdk.internal;

import android.animation.Animator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Helper {@link Animator} class that delegates reveal animation depending on the
 * parent {@link ViewGroup} of the animating {@link View} provides.
 */
final class ViewRevealAnimator {

    /**
     * The platform circular reveal needs API 21. Below that, the manager's animator is always
     * used.
     */
    private static final boolean supportsCircularReveal = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Provides a reveal {@link Animator} that delegates its creation depending on the parent
     * {@link ViewGroup} of the animating {@link View view}.
     *
     * @param view      The view to reveal.
     * @param centerX   The x value on the view to start the reveal from.
     * @param centerY   The y value on the view to start the reveal from.
     * @param currSize  The initial radius of the clipping circle.
     * @param finalSize The final radius of the clipping circle.
     * @return An {@link Animator} that can be used to reveal the given {@link View view}.
     */
    public static Animator createReveal(View view, int centerX, int centerY, float currSize, float finalSize) {
        // Asks for the software layer type, so the restorer is added whenever the view's layer
        // type is not software.
        return createRevealAnimator(view, centerX, centerY, currSize, finalSize, View.LAYER_TYPE_SOFTWARE);
    }

    /**
     * Core logic of this {@link Animator} that delegates its creation depending on the parent
     * {@link ViewGroup} of the animating {@link View view}.
     *
     * @param view      The view to reveal.
     * @param centerX   The x value on the view to start the reveal from.
     * @param centerY   The y value on the view to start the reveal from.
     * @param currSize  The initial radius of the clipping circle.
     * @param finalSize The final radius of the clipping circle.
     * @param layerType The layer type for the underlying {@link Animator}.
     * @return An {@link Animator} that can be used to reveal the given {@link View view}.
     */
    public static Animator createRevealAnimator(View view, int centerX, int centerY, float currSize, float finalSize, int layerType) {
        // Precondition: the view's parent must provide a reveal manager, otherwise
        // IllegalArgumentException is thrown.
        if (!(view.getParent() instanceof ViewRevealManagerProvider)) {
            throw new IllegalArgumentException("Parent must be instance of CodeDetail_RevealViewGroup");
        }

        CodeDetail_ViewRevealManager manager = ((ViewRevealManagerProvider) view.getParent()).getViewRevealManager();
        // The platform animator is used only if the manager does not require its own and the API
        // level allows it. In that case layerType is ignored.
        if (!manager.requiresCustomAnimator() && supportsCircularReveal) {
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, currSize, finalSize);
        }

        CodeDetail_ViewRevealManager.RevealValues values = new CodeDetail_ViewRevealManager.RevealValues(view, centerX, centerY, currSize, finalSize);
        Animator anim = manager.createAnimator(values);

        // The restorer listener is added only when the view's current layer type differs from
        // layerType.
        if (layerType != view.getLayerType()) {
            anim.addListener(new CodeDetail_ViewRevealManager.LayerTypeRestorer(values, layerType));
        }

        return anim;
    }
}
