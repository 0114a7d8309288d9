/*
 * A swipe listener in which every callback does nothing. A caller can subclass it and override
 * only the events it needs, such as opening, opened, closing, closed, offset changes or release
 * velocities.
 */
package com.zalmerix.app.base.ui.view.widget;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

        @Override
        public void onOpening(SwipeLayout layout) {
        }

        @Override
        public void onOffsetChanged(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onReleased(SwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onOpened(SwipeLayout layout) {
        }

        @Override
        public void onClosing(SwipeLayout layout) {
        }

        @Override
        public void onClosed(SwipeLayout layout) {
        }
}
