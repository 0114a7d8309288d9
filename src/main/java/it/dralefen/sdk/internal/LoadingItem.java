/*
 * Row data of view type 1 holding a bitmap and an id; LoadingViewHolder draws the bitmap as the
 * row's image.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

class LoadingItem extends ListItem {

    private Bitmap bitmap;
    private String id;

    LoadingItem(Bitmap bitmap, String id) {
        this.bitmap = bitmap;
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    int getViewType() {
        return 1;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
