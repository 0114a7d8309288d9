package it.dralefen.sdk.internal;

import android.content.Context;

import it.dralefen.sdk.R;

/**
 * Sizes of the batch-capture rows in pixels: a thumbnail spans a number of thumbnail widths.
 */
class LayoutCalculator {
    private final Context context;

    LayoutCalculator(Context context) {
        this.context = context;
    }

    int calculateSize(int thumbnails) {
        return (int) (thumbnails * context.getResources().getDimension(R.dimen.dralefen_thumbnail_rounded_view_width));
    }
}
