/*
 * Holds the first row of the results list, which carries the search image and the tags shown above
 * the results. getItemType returns 1, which the adapter maps to the header layout.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

import java.util.List;

class HeaderRow extends AdapterRow {
    private List<String> tags;
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    List<String> getTags() {
        return tags;
    }

    void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    int getItemType() {
        return 1;
    }
}
