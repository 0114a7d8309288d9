/*
 * A ConstraintLayout that inflates its own title, message and icon children and lets a caller fill
 * them one setter at a time. A null title or message hides that text view. setTaggStarIcon maps a
 * message code string onto one of three drawables through showIcon. setIconVisible shows or hides
 * the icon separately from which drawable it holds. Child views are looked up by id on every call
 * rather than kept in fields.
 */
package com.zalmerix.app.ui.productdetail.tagstar

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tigerspike.newlook.R.id.TAGGSTAR_ICON
import com.tigerspike.newlook.R.id.TAGGSTAR_MESSAGE
import com.tigerspike.newlook.R.id.TAGGSTAR_TITLE
import com.zalmerix.app.ui.productdetail.tagstar.TaggStarCode.*
import com.zalmerix.app.ui.productdetail.tagstar.TaggStarIcon.*
import com.tigerspike.newlook.R

class TaggStarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this view as parent with attach set to true makes the inflated children
        // descendants of this view, so the later findViewById calls on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.view_tagstar_layout, this, true)
    }

    /**
     * Visibility changes only on null: a non-null title sets the text and leaves the view's
     * current visibility as it is, so a title hidden by an earlier null stays GONE.
     */
    fun setTaggStarTitle(title: String?) {
        title?.let {
            findViewById<TextView>(TAGGSTAR_TITLE).text = title
        } ?: run {
            findViewById<TextView>(TAGGSTAR_TITLE).visibility = View.GONE
        }
    }

    /**
     * Same rule as the title: null hides the message, and a non-null message does not make it
     * visible again.
     */
    fun setTaggStarMessage(message: String?) {
        message?.let {
            findViewById<TextView>(TAGGSTAR_MESSAGE).text = message
        } ?: run {
            findViewById<TextView>(TAGGSTAR_MESSAGE).visibility = View.GONE
        }
    }

    fun setIconVisible(showIcon: Boolean) {
        when(showIcon) {
            true -> findViewById<ImageView>(TAGGSTAR_ICON).visibility = View.VISIBLE
            false -> findViewById<ImageView>(TAGGSTAR_ICON).visibility = View.GONE
        }
    }

    private fun setImageDrawable(drawable: Drawable?) {
        drawable?.let {
            findViewById<ImageView>(TAGGSTAR_ICON).setImageDrawable(it)
        }
    }

    /**
     * A code that matches no TaggStarCode value takes no branch and leaves the current drawable in
     * place; for example "QP" gives the trending icon, "ATB" the bag and "CAP" the star.
     */
    fun setTaggStarIcon(code: String) {
        when (code) {
            QUANTITY_PURCHASE.value -> {
                showIcon(TRENDING_ICON)
            }
            TRENDING.value,
            ADD_TO_BASKET.value,
            LAST_PURCHASE_SECONDS.value,
            LAST_PURCHASE_ONE_MINUTE.value,
            LAST_PURCHASE_MINUTES.value -> {
                showIcon(BAG_ICON)
            }
            CURRENT_AUDIENCE.value,
            RECENT_AUDIENCE.value -> {
                showIcon(STAR_ICON)
            }
        }
    }

    private fun showIcon(taggstarIcon: TaggStarIcon) {
        when(taggstarIcon) {
            TRENDING_ICON -> {
                // The drawable is resolved against the application context's theme, not the theme
                // of this view's context.
                val icon = context.resources.getDrawable(R.drawable.ic_tagstar_trending, context.applicationContext.theme)
                setImageDrawable(icon)
            }

            STAR_ICON -> {
                val icon = context.resources.getDrawable(R.drawable.ic_tagstar_star, context.applicationContext.theme)
                setImageDrawable(icon)
            }

            BAG_ICON -> {
                val icon = context.resources.getDrawable(R.drawable.ic_tagstar_bag, context.applicationContext.theme)
                setImageDrawable(icon)
            }
        }
    }
}
