/*
 * Image view that routes drawing, measuring and image changes through a ShapedImageHelper supplied
 * by the subclass. Size changes and each new image are pushed into the helper, and onDraw lets the
 * helper paint the shape, falling back to ordinary image drawing when it cannot.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

abstract class BaseShapedImageView extends AppCompatImageView {

    private ShapedImageHelper shapeHelper;

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        getShapeHelper().loadAttributes(context, attrs, defStyleAttr);
    }

    protected abstract ShapedImageHelper createShapeHelper();

    /**
     * Creates the helper on first use, so any override that runs before initAttributes, even one
     * reached from the superclass constructor, still finds a helper.
     */
    protected ShapedImageHelper getShapeHelper() {
        if (shapeHelper == null) {
            shapeHelper = createShapeHelper();
        }
        return shapeHelper;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // drawShape returns false until a shader can be built and a positive size is known; until
        // then the plain ImageView drawing is used.
        if (!getShapeHelper().drawShape(canvas)) {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec twice makes the view measure as a square sized by the width
        // constraint.
        if (getShapeHelper().equalAspect) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getShapeHelper().setSize(w, h);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        getShapeHelper().setDrawable(getDrawable());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        getShapeHelper().setDrawable(getDrawable());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        getShapeHelper().setDrawable(getDrawable());
    }

    public BaseShapedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }
}
