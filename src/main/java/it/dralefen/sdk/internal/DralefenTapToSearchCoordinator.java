/*
 * Base type for objects that turn touch events on one registered view into tap-to-search actions.
 * It keeps the session, a weakly held animation-completion listener, and the view and coordination
 * listener set by register and cleared by unregister. Subclasses implement handleTouchEvent and
 * write the last tap position into x and y.
 */
package it.dralefen.sdk.internal;

import android.view.MotionEvent;
import android.view.View;

import it.dralefen.sdk.DralefenSession;

import java.lang.ref.WeakReference;

/*
 * The DralefenTapToSearchCoordinator handles touch events on the registered view.
 */
public abstract class DralefenTapToSearchCoordinator {

    protected final DralefenSession session;

    // null when no listener was given
    protected final WeakReference<SearchAnimationCompletionListener> searchAnimCompletionListenerRef;

    protected View view;

    protected DralefenTapToSearchCoordinationListener listener;

    /**
     * Coordinates of the last handled tap, written by subclasses.
     */
    protected float x, y;

    abstract public void handleTouchEvent(MotionEvent event);

    DralefenTapToSearchCoordinator(DralefenSession session, SearchAnimationCompletionListener listener) {
        this.session = session;
        this.searchAnimCompletionListenerRef = (listener != null)
                ? new WeakReference<>(listener)
                : null;
    }

    /**
     * The coordinator counts as attached only between register with a non-null view and
     * unregister.
     */
    boolean isAttached() {
        return view != null;
    }

    /**
     * A second call replaces the previous view and listener; this base method does no cleanup of
     * the old pair.
     */
    public void register(View view, DralefenTapToSearchCoordinationListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public void unregister() {
        view = null;
        listener = null;
    }
}
