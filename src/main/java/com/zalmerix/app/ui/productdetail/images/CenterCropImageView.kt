/*
 * Shows a drawable scaled to cover the view and centered, recomputed after each layout pass: the
 * scale comes from getCenterCropScale, then a translation splits the overflow evenly between both
 * sides; without a drawable nothing changes.
 */
package com.zalmerix.app.ui.productdetail.images

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class CenterCropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        setCenterCrop(this)
    }

    private fun setCenterCrop(imageView: ImageView) {
        val drawable = imageView.drawable

        if (drawable != null) {
            val matrix = imageView.matrix
            val viewHeight = imageView.height.toFloat()
            val viewWidth = imageView.width.toFloat()
            val drawableIntrinsicWidth = drawable.intrinsicWidth
            val drawableIntrinsicHeight = drawable.intrinsicHeight
            val scale = getCenterCropScale(imageView)

            matrix.postScale(scale, scale)
            // Offsets by half the overflow on each axis: a 100x200 drawable in a 300x300 view
            // scales by 3 to 300x600, shifting y by -150.
            matrix.postTranslate(-(drawableIntrinsicWidth * scale - viewWidth) / 2f,-(drawableIntrinsicHeight * scale - viewHeight)/ 2f)
            imageView.imageMatrix = matrix
        }
    }
}
