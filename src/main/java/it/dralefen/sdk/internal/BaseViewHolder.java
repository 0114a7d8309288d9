/*
 * Base for the list row holders: each one reads the shared theme instance once when it is built
 * and fills its row through bind(ListItem).
 */
package it.dralefen.sdk.internal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected DralefenThemeImpl theme;

    BaseViewHolder(View itemView) {
        super(itemView);
        theme = DralefenThemeImpl.getInstance();
    }

    abstract void bind(ListItem item);
}
