package com.zalmerix.app.base.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A list row that can be swiped open. Listeners hear each stage of a swipe: opening, the offset
 * while dragging, the release, opened, closing and closed.
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface SwipeListener {
        void onOpening(SwipeLayout layout);

        void onOffsetChanged(SwipeLayout layout, int leftOffset, int topOffset);

        void onReleased(SwipeLayout layout, float xvel, float yvel);

        void onOpened(SwipeLayout layout);

        void onClosing(SwipeLayout layout);

        void onClosed(SwipeLayout layout);
    }
}
