/*
 * Shows the bag's checkout call-to-action, styled once as either a plain or a secure checkout.
 * setSecureCheckout records the mode and styles the container, text and secure strip on its first
 * effective call. animateOut and animateIn then slide the container and button text away and back,
 * and include the secure strip only when secureMode is set. setSecureCheckout should therefore run
 * before either animation, so that secureMode matches what is shown.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zalmerix.app.util.AnimationDurations
import com.tigerspike.newlook.R

internal class NativeBagSheetCTA(context: Context, attSet: AttributeSet) :
    FrameLayout(context, attSet) {

    /**
     * Updated on every setSecureCheckout call, even when the styling step is skipped.
     */
    private var secureMode: Boolean = false
    /**
     * Both alpha animations are created once, reused across calls and given their duration in
     * init.
     */
    private val fadeOutAnimation = AlphaAnimation(1f, 0f)
    private val fadeInAnimation = AlphaAnimation(0f, 1f)
    init {
        fadeInAnimation.duration = AnimationDurations.fadeDurationMillis
        fadeOutAnimation.duration = AnimationDurations.fadeDurationMillis
    }

    fun animateOut() {
        // Offsets scale with this frame's height: for a height of 600, the container rises 100 and
        // the button text 80.
        val height = this.height
        if (secureMode) {
            secureCheckoutCta.animate()
                .translationY(-secureCheckoutCta.height.toFloat())
            secureCheckoutCta.startAnimation(fadeOutAnimation)
        }
        checkoutContainer.startAnimation(AnimationDurations.hideAnimation)
        checkoutContainer.animate()
            .translationY(-(height.toFloat() / 6)).duration =
                AnimationDurations.fadeDurationMillis

        // Moves the button text toward the screen centre. With screenWidth 1080, width 300 and
        // paddingLeft 40, it moves 540 − 150 − 20 = 370.
        buttonTextView.animate()
            .translationX((AnimationDurations.screenWidth / 2) - (buttonTextView.width / 2f) - (buttonTextView.paddingLeft / 2))
            .duration =
                AnimationDurations.fadeDurationMillis

        // View.animate returns the same animator for a view, so this Y move runs together with the
        // X move above.
        buttonTextView.animate().translationY(-(height.toFloat() / 7.5f))
            .duration =
                AnimationDurations.fadeDurationMillis
        if (secureMode) {
            // The secure strip leaves the layout right after its animations are started.
            secureCheckoutCta.visibility = View.GONE
        }
    }

    fun animateIn() {
        // Button text returns with the shorter press duration, while the container keeps the fade
        // duration.
        buttonTextView.animate().translationX(0f).duration =
                AnimationDurations.pressDurationMillis
        buttonTextView.animate().translationY(0f).duration =
                AnimationDurations.pressDurationMillis

        if (secureMode) {
            secureCheckoutCta.animate().translationY(0f)
                .duration = AnimationDurations.pressDurationMillis
        }
        checkoutContainer.animate().translationY(0f).duration =
                AnimationDurations.fadeDurationMillis
        checkoutContainer.startAnimation(AnimationDurations.showAnimation)

        if (secureMode) {
            secureCheckoutCta.startAnimation(fadeInAnimation)
            secureCheckoutCta.visibility = View.VISIBLE
        }
    }

    fun setSecureCheckout(isSecureCheckout: Boolean) {
        secureMode = isSecureCheckout
        // Once the container is visible, later calls only update secureMode. The text and colours
        // keep their first styling, but the animations follow the new flag.
        if (checkoutContainer.visibility == View.VISIBLE) {
            return
        }
        checkoutContainer.visibility = View.VISIBLE
        secureCheckoutCta.visibility = if (secureMode) View.VISIBLE else View.GONE
        buttonTextView.setText(
            if (secureMode) {
                R.string.checkout_cta_secure_checkout
            } else {
                R.string.checkout_cta_checkout
            }
        )
        checkoutContainer.setBackgroundColor(
            ContextCompat.getColor(
                this.context, if (secureMode) {
                    R.color.bright_orange
                } else {
                    R.color.warm_grey_four
                }
            )
        )
        buttonTextView.setTextColor(
            ContextCompat.getColor(
                this.context, if (secureMode) {
                    R.color.white
                } else {
                    R.color.warm_grey_two
                }
            )
        )

    }

    /**
     * Child lookups are lazy, so they resolve on first use after inflation and are then cached.
     */
    private val checkoutContainer: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.checkout_container) }
    private val secureCheckoutCta: LinearLayout by lazy { findViewById<LinearLayout>(R.id.checkout_secure_container) }

    private val buttonTextView: TextView by lazy {
        findViewById<TextView>(R.id.checkout_button_text)
    }

}
