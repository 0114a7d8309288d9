package it.dralefen.sdk;

import android.graphics.Bitmap;

/** The image of a search and the point tapped in it, if any. */
public interface DralefenSearchImage {
    Float[] getAnchor();

    Bitmap getImage();
}
