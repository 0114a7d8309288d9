/*
 * An abstract adapter that hands itself to an ItemManager as the target for selection callbacks.
 * It forwards selection reset and mode changes to that manager, so subclasses supply the callbacks
 * and view binding.
 */
package com.zalmerix.app.base.ui.view.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SelectableRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements ItemManager.SelectionCallbacks {

    public ItemManager delegate = new ItemManager(this);

    public void resetSelection() {
        delegate.resetSelection();
    }

    public void setSelectionMode(SelectionHolder.SelectionMode selectionMode) {
        delegate.setSelectionMode(selectionMode);
    }
}
