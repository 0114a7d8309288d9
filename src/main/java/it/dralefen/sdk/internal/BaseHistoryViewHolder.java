/*
 * Base for search history holders: subclasses assign container in their constructor, and bind then
 * fills it using colors from the shared theme singleton.
 */
package it.dralefen.sdk.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseHistoryViewHolder extends RecyclerView.ViewHolder {
    protected final DralefenThemeImpl theme = DralefenThemeImpl.getInstance();
    public ViewGroup container;

    BaseHistoryViewHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(SearchHistoryItem item);
}
