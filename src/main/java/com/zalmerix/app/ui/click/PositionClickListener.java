/*
 * Click listener that stores one list position and, on every click, passes that position and the
 * clicked view to an ItemClickHandler callback.
 */
package com.zalmerix.app.ui.click;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so a listener for an item whose position changes must be rebuilt.
     */
    final int position;
    final ItemClickHandler listener;

    public PositionClickListener(ItemClickHandler listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(position, view);
    }

    public interface ItemClickHandler {
        void onItemClick(int position, View view);
    }
}
