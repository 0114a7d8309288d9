package it.dralefen.sdk.internal;

/**
 * Row model for the results list. Each subclass returns a fixed view type.
 */
abstract class AdapterRow {

    /**
     * Returns the view type of this row in the results list.
     */
    abstract int getItemType();
}
