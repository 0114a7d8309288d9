/*
 * Holds the selected ids, a size and a position; the two-argument constructor leaves position at
 * 0. The ids set is stored by reference, so later changes the caller makes show through getIds.
 */
package it.dralefen.sdk.internal;

import java.util.Set;

class SelectionState {

    private final Set<Integer> ids;

    private final int size;
    private int position;

    SelectionState(Set<Integer> ids, int size) {
        this.ids = ids;
        this.size = size;
    }

    Set<Integer> getIds() {
        return ids;
    }

    int getSize() {
        return size;
    }

    int getPosition() {
        return position;
    }

    SelectionState(Set<Integer> ids, int size, int position) {
        this.ids = ids;
        this.size = size;
        this.position = position;
    }

    void setHighlighted(boolean highlighted) {

    }
}
