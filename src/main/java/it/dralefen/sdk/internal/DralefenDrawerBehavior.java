/*
 * Adds two things to the Material bottom sheet behaviour: an expandable flag that other code
 * reads, and swipe-to-dismiss detection. An internal callback, added in the constructor, remembers
 * whether the sheet was dragged. When a drag ends in STATE_HIDDEN, it calls onSwipeToDismiss on
 * the registered StateCallback. That StateCallback is also added as an ordinary bottom sheet
 * callback, so it gets every state change too.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The drawer's bottom sheet behaviour: it can be told not to expand, and reports a swipe that
 * hides the sheet to its state callback.
 */
class DralefenDrawerBehavior extends BottomSheetBehavior<View> {

    private boolean expandable = true;
    private boolean dragging;
    private StateCallback stateCallback;

    private final BottomSheetCallback swipeCallback = new BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // SETTLING is skipped so the flag survives the release animation. DRAGGING, then
            // SETTLING, then HIDDEN still counts as a swipe, but a hide set from code never passes
            // through DRAGGING and does not.
            if (newState == STATE_DRAGGING) {
                dragging = true;
            } else if (newState != STATE_SETTLING) {
                if (dragging && newState == STATE_HIDDEN && stateCallback != null) {
                    stateCallback.onSwipeToDismiss();
                }
                dragging = false;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    DralefenDrawerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBottomSheetCallback(swipeCallback);
    }

    boolean isExpandable() {
        return expandable;
    }

    void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * The old callback is removed before the new one is added, so a replaced callback hears no
     * further changes. Passing null just unregisters.
     */
    void setStateCallback(StateCallback callback) {
        if (stateCallback != null) {
            removeBottomSheetCallback(stateCallback);
        }
        stateCallback = callback;
        if (callback != null) {
            addBottomSheetCallback(callback);
        }
    }

    abstract static class StateCallback extends BottomSheetCallback {
        abstract void onSwipeToDismiss();
    }
}
