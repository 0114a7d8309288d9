/*
 * Base for results list holders: the adapter passes the row at the holder's position to bind, and
 * colors come from the theme singleton.
 */
package it.dralefen.sdk.internal;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

abstract class BaseRowViewHolder extends RecyclerView.ViewHolder {

    protected DralefenThemeImpl theme = DralefenThemeImpl.getInstance();

    BaseRowViewHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(AdapterRow item);
}
