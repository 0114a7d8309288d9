package com.zalmerix.app.base.ui.view.widget;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which adapter positions are selected (opened) for a SelectableRecyclerAdapter. In Single
 * mode selecting a position clears the others.
 */
public class ItemManager {

    /**
     * Told when the selection changes, so the adapter can redraw the rows concerned.
     */
    public interface SelectionCallbacks {
        void onSelectionChanged(int position);
    }

    private final SelectionCallbacks callbacks;
    private final Set<Integer> selectedPositions = new HashSet<>();
    private SelectionHolder.SelectionMode selectionMode = SelectionHolder.SelectionMode.Single;

    public ItemManager(SelectionCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setSelectionMode(SelectionHolder.SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        resetSelection();
    }

    public SelectionHolder.SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public void toggleSelection(int position) {
        if (selectedPositions.remove(position)) {
            callbacks.onSelectionChanged(position);
            return;
        }
        if (selectionMode == SelectionHolder.SelectionMode.Single) {
            resetSelection();
        }
        selectedPositions.add(position);
        callbacks.onSelectionChanged(position);
    }

    public void resetSelection() {
        if (selectedPositions.isEmpty()) {
            return;
        }
        Set<Integer> previous = new HashSet<>(selectedPositions);
        selectedPositions.clear();
        for (Integer position : previous) {
            callbacks.onSelectionChanged(position);
        }
    }
}
