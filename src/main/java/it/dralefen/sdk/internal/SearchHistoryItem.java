/*
 * Base for history list rows; getViewType returns the code the adapter uses to pick the layout and
 * view holder.
 */
package it.dralefen.sdk.internal;

abstract class SearchHistoryItem {

    abstract int getViewType();
}
