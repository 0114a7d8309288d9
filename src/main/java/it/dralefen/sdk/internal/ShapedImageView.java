/*
 * Image view whose shape comes from a ShapedImageDrawable; createShapeHelper builds one for the
 * view's context and also keeps it in the shape field.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;

class ShapedImageView extends BaseShapedImageView {

    private ShapedImageDrawable shape;

    @Override
    public ShapedImageHelper createShapeHelper() {
        return this.shape = new ShapedImageDrawable(getContext());
    }

    public ShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
