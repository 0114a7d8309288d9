/*
 * Shared state and math for drawing an image inside a shape with an optional border. The view
 * pushes its drawable and size in; drawShape lazily copies the drawable's bitmap into a
 * BitmapShader on fillPaint, and prepareBitmap fits that bitmap center-crop style inside the
 * border, writing the transform into matrix. Subclasses supply the shape drawing, the no-bitmap
 * case and use of the computed layout.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import it.dralefen.sdk.R;

abstract class ShapedImageHelper {

    int borderColor = Color.BLACK;
    int borderWidth = 0;
    float borderAlpha = 1.0f;
    boolean equalAspect = false;

    int width;
    int height;

    final Paint borderPaint;
    final Paint fillPaint;

    Drawable drawable;
    BitmapShader shader;
    final Matrix matrix = new Matrix();
    private final Context context;

    ShapedImageHelper(Context context) {
        this.context = context;
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
    }

    /**
     * Attribute values override the field defaults only when attrs is present, but the border
     * paint is set up in either case; without this call it keeps Paint defaults.
     */
    void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.DralefenShapedImageView, defStyleAttr, 0);

            borderColor = typedArray.getColor(
                    R.styleable.DralefenShapedImageView_slBorderColor, borderColor);
            borderWidth = typedArray.getDimensionPixelSize(
                    R.styleable.DralefenShapedImageView_slBorderWidth, borderWidth);
            borderAlpha = typedArray.getFloat(
                    R.styleable.DralefenShapedImageView_slBorderAlpha, borderAlpha);
            equalAspect = typedArray.getBoolean(
                    R.styleable.DralefenShapedImageView_slEqualAspect, equalAspect);

            typedArray.recycle();
        }

        borderPaint.setColor(borderColor);
        // borderAlpha is a 0 to 1 fraction: 0.5 becomes (int) 127.5 = 127.
        borderPaint.setAlpha((int) (borderAlpha * 255));
        borderPaint.setStrokeWidth(borderWidth);
    }

    void updateShader() {
        Bitmap bitmap = prepareBitmap();
        // Without a usable bitmap the shader stays null, so drawShape keeps returning false and
        // the view draws normally.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
        }
    }

    Bitmap getDrawableBitmap() {
        if (drawable != null) {
            // Only BitmapDrawable content can be shaped; other drawable types yield null. The
            // bitmap is copied onto a new transparent bitmap of the same size and config, so the
            // shader gets a separate copy.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap == null) {
                    return null;
                }

                Bitmap replacement = Bitmap.createBitmap(bitmap.getWidth(),
                        bitmap.getHeight(), bitmap.getConfig());
                replacement.eraseColor(ContextCompat.getColor(context, android.R.color.transparent));

                Canvas replacementCanvas = new Canvas(replacement);
                replacementCanvas.drawBitmap(bitmap, 0, 0, null);

                return replacement;
            }
        }
        return null;
    }

    boolean drawShape(Canvas canvas) {
        if (shader == null) {
            updateShader();
        }

        if (shader == null || width <= 0 || height <= 0) {
            return false;
        }

        drawContent(canvas, fillPaint, borderPaint);
        return true;
    }

    void setSize(int w, int h) {
        // A repeated size is ignored; with equalAspect both sides become the smaller one, so 300
        // by 200 gives 200 by 200.
        if (width == w && height == h) {
            return;
        }

        width = w;
        height = h;
        if (equalAspect) {
            width = height = Math.min(w, h);
        }

        // Recomputes the layout for the new size only when a shader exists; otherwise drawShape
        // does it when building the shader.
        if (shader != null) {
            prepareBitmap();
        }
    }

    Bitmap prepareBitmap() {
        Bitmap bitmap = getDrawableBitmap();
        if (bitmap == null) {
            onInvalidate();
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            onInvalidate();
            return null;
        }

        // Space left inside the border on both sides: a 100 pixel wide view with a 5 pixel border
        // leaves 90.
        float availableWidth = Math.round(width - borderWidth * 2f);
        float availableHeight = Math.round(height - borderWidth * 2f);

        float scale;
        float dX = 0;
        float dY = 0;
        // Compares aspect ratios by cross-multiplying: a wider bitmap is scaled to fill the height
        // and shifted left by half its overflow, a taller one fills the width and shifts up. A 200
        // by 100 bitmap in 90 by 90 gives scale 0.9 and dX = round((100 - 200) / 2) = -50.
        if (bitmapWidth * availableHeight > availableWidth * bitmapHeight) {
            scale = availableHeight / bitmapHeight;
            dX = Math.round((availableWidth / scale - bitmapWidth) / 2f);
        } else {
            scale = availableWidth / bitmapWidth;
            dY = Math.round((availableHeight / scale - bitmapHeight) / 2f);
        }

        matrix.setScale(scale, scale);
        // dX and dY are in bitmap pixels, so they apply before the scale; the border offset is in
        // view pixels and applies after it.
        matrix.preTranslate(dX, dY);
        matrix.postTranslate(borderWidth, borderWidth);
        onLayoutComputed(bitmapWidth, bitmapHeight, availableWidth, availableHeight, scale, dX, dY);

        return bitmap;
    }

    final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Dropping the shader forces the next drawShape to rebuild it from the new drawable.
        shader = null;
        fillPaint.setShader(null);
    }

    abstract void drawContent(Canvas canvas, Paint fillPaint, Paint borderPaint);

    abstract void onInvalidate();

    abstract void onLayoutComputed(int bitmapWidth, int bitmapHeight,
        float availableWidth, float availableHeight, float scale, float dX, float dY);
}
