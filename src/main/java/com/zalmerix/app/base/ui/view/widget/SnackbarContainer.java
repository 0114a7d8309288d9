/*
 * Builds and shows a transient message bar inside a parent view. make() inflates a layout picked
 * by type and tags the container with that type. show() adds it to the bottom of the parent with a
 * swipe-to-dismiss behaviour and posts a dismissal after the duration. The first measure with a
 * nonzero height slides and fades the content in. The timed dismiss slides it out and removes it
 * when the animation ends, while a swipe removes it at once; both paths run the optional dismiss
 * action, and any exception it throws is printed and swallowed.
 */
package com.zalmerix.app.base.ui.view.widget;

import android.animation.Animator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.zalmerix.app.ui.productdetail.views.ProductDetailView;
import com.zalmerix.app.util.AnimatorEndListener;
import com.tigerspike.newlook.R;

final class SnackbarContainer extends FrameLayout {

    private final ViewGroup parent;
    private final io.reactivex.functions.Action onDismiss;
    /**
     * This is the delay in milliseconds handed to postDelayed before the automatic dismiss.
     */
    private final int duration;
    /**
     * It stays zero until a measure pass reports a nonzero height, and it doubles as the flag that
     * the entrance animation has run. While the measured height is zero, each measure tries again.
     */
    private int measuredHeight = 0;

    private SnackbarContainer(ViewGroup parent, int duration, io.reactivex.functions.Action onDismiss) {
        super(parent.getContext());
        this.parent = parent;
        this.duration = duration;
        this.onDismiss = onDismiss;
    }

    /**
     * The parent supplies the context here. The container is not attached to the parent until
     * show() is called.
     */
    public static SnackbarContainer make(ViewGroup parent, int duration, SnackbarType type, io.reactivex.functions.Action onDismiss) {
        SnackbarContainer snackbarContainer = new SnackbarContainer(parent, duration, onDismiss);

        // Every enum value has a case, and types grouped under the same cases share one layout.
        switch (type) {
            case GENERIC:
            case BAG_TIMEOUT:
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_snackbar_container_generic, snackbarContainer, true);
                break;
            case NO_NETWORK:
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_snackbar_container_no_network, snackbarContainer, true);
                break;
            case INFO:
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_snackbar_container_info, snackbarContainer, true);
                break;
            case CAROUSEL_ITEM_ADDED:
            case PRODUCT_ITEM_ADDED:
            case PROMO_CODE_ADDED:
            case PROMO_CODE_DELETED:
            case MOVED_TO_SAVED_ITEMS:
            case COUNTRY_CHANGED:
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_snackbar_container_item_added, snackbarContainer, true);
        }
        // The type tag is what lets show() find an already visible bar of the same type in the
        // same parent.
        snackbarContainer.setTag(type);
        return snackbarContainer;
    }


    public void show() {
        // If a visible container of the same type is already showing, this call adds nothing,
        // schedules no dismissal, and never runs this instance's dismiss action. A hidden
        // container of the same type does not block it.
        View sameTypeSnackbar = parent.findViewWithTag(getTag());
        if (sameTypeSnackbar != null && sameTypeSnackbar.isShown()) {
            return;
        }
        parent.addView(this);
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bottom margin lifts the bar above navigation. If a view carries the navigation tag,
        // the margin is that view's height; otherwise, if a view carries the second tag, the
        // margin is the ProductDetailView's reported navigation height. If neither tag is found,
        // there is no margin.
        View view = parent.findViewWithTag(getContext().getString(R.string.navigation));
        if (view != null) {
            layoutParams.setMargins(0, 0, 0, view.getHeight());
        } else {
            view = parent.findViewWithTag(getContext().getString(R.string.customNavigationBarHeight));
            if (view != null) {
                // The view with this tag must be a ProductDetailView, or the cast throws.
                layoutParams.setMargins(0, 0, 0, ((ProductDetailView)view).getBottomNavigationHeight());
            }
        }
        SwipeDismissBehavior swipeDismissBehavior = new SwipeDismissBehavior();
        swipeDismissBehavior.canSwipeDismissView (this);
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
        swipeDismissBehavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                // A swipe removes the container without the exit animation. When the timed dismiss
                // fires later it finds no parent and returns, so the action runs only once.
                parent.removeView(SnackbarContainer.this);
                runDismissCallback();
            }

            @Override
            public void onDragStateChanged(int i) {
            }
        });
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setBehavior(swipeDismissBehavior);

        parent.postDelayed(this::dismiss, duration);
        // Setting the parameters after addView asks for a new layout that applies the gravity,
        // margin and behaviour. That measure pass starts the entrance animation.
        setLayoutParams(layoutParams);
    }

    private void dismiss() {
        // A null parent means a swipe already removed the container and ran the action, so this
        // path skips both.
        if (getParent() == null) {
            return;
        }
        animateOut();
        // Here the action runs when the exit animation starts, not when the view is removed at its
        // end.
        runDismissCallback();
    }

    private void runDismissCallback() {
        if (onDismiss != null) {
            try {
                onDismiss.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void animateIn(int measuredHeight) {
        View contentView = this.findViewById(R.id.content);
        setVisibility(VISIBLE);
        contentView.setAlpha(0);
        // The content starts transparent and shifted down by the container's height. For example,
        // a 120 pixel bar begins 120 pixels lower and rises to 0 as it fades in.
        contentView.setTranslationY(measuredHeight);
        contentView.animate()
                .alpha(1)
                .translationY(0)
                .start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //WE SHOULD ONLY ANIMATE ONCE
        if(measuredHeight == 0) {
            measuredHeight = getMeasuredHeight();
            animateIn(measuredHeight);
        }
    }

    private void animateOut() {
        View contentView = this.findViewById(R.id.content);
        // The content is reset to its resting position before it fades and slides down by the
        // container's current height.
        contentView.setAlpha(1);
        contentView.setTranslationY(0);
        contentView.animate()
                .alpha(0)
                .translationY(getHeight())
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The parent drops the container only when the exit animation ends.
                        parent.removeView(SnackbarContainer.this);
                    }
                })
                .start();

    }

    /**
     * Call this after make(), and it returns the same container so calls can be chained. The
     * inflated layout must hold a TextView with the text id, or setText fails on null.
     */
    public SnackbarContainer setMessage(String message) {
        TextView textView = findViewById(R.id.text);
        textView.setText(message);
        return this;
    }

    /**
     * The type selects the layout in make() and becomes the tag that stops two visible bars of the
     * same type.
     */
    enum SnackbarType {GENERIC, NO_NETWORK, INFO, CAROUSEL_ITEM_ADDED, PRODUCT_ITEM_ADDED, PROMO_CODE_ADDED, PROMO_CODE_DELETED, MOVED_TO_SAVED_ITEMS, COUNTRY_CHANGED, BAG_TIMEOUT}
}
