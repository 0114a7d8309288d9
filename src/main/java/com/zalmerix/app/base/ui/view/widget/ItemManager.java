package com.zalmerix.app.base.ui.view.widget;

/**
 * Holds the selection of a list: whether one item or several can be selected at once. The adapter
 * that owns it is told to redraw its rows whenever the selection is reset.
 */
public class ItemManager {

    private final SelectionCallbacks callbacks;
    private SelectionHolder.SelectionMode selectionMode = SelectionHolder.SelectionMode.Single;

    public ItemManager(SelectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void resetSelection() {
        callbacks.notifyDataSetChanged();
    }

    /**
     * A new mode starts from no selection.
     */
    public void setSelectionMode(SelectionHolder.SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        resetSelection();
    }

    public interface SelectionCallbacks {
        void notifyDataSetChanged();
    }
}
