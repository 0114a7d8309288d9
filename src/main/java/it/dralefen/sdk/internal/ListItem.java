/*
 * Base for adapter rows; each row reports a view type and an id used for lookup.
 */
package it.dralefen.sdk.internal;

abstract class ListItem {
    abstract int getViewType();
    abstract String getId();
}
