/*
 * Starts enter animations for the top and bottom editorial sections once their images are on
 * screen. Each image is paired with its text views, and a section's text animates only together
 * with its image.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tigerspike.newlook.R

class EditorialContainer(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * The lookups are nullable, so a layout without one of these ids just skips that section.
     */
    fun startTransitions() {
        val topImage = findViewById<EditorialImage?>(R.id.editorial_top_image)
        val topContainer = findViewById<EditorialTextViews?>(R.id.editorial_top_container)
        val bottomImage = findViewById<EditorialImage?>(R.id.editorial_bottom_image)
        val bottomContainer = findViewById<EditorialTextViews?>(R.id.editorial_bottom_container)
        startTransitionIfVisible(topImage, topContainer)
        startTransitionIfVisible(bottomImage, bottomContainer)
    }

    /**
     * Text views are animated and shown only when their paired image is visible and still needs
     * its transition. Otherwise they keep their current visibility.
     */
    private fun startTransitionIfVisible(image: EditorialImage?, textViews: EditorialTextViews?) {
        if (image != null && isViewVisible(image) && image.transitionRequired) {
            image.playEnterTransition()
            if (textViews != null && textViews.transitionRequired) {
                textViews.playEnterTransition()
                textViews.visibility = View.VISIBLE
            }
        }
    }

    /**
     * getLocalVisibleRect overwrites the rect and returns false when no part of the view is
     * visible on screen.
     */
    private fun isViewVisible(view: View): Boolean {
        val rect = Rect()
        view.getHitRect(rect)
        return view.getLocalVisibleRect(rect)
    }
}
