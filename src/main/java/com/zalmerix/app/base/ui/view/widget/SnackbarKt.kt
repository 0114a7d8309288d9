/*
 * Top-level helpers that show typed snackbars through SnackbarContainer. Each helper picks a
 * SnackbarType and a container, either one passed in or the activity's main_content view found by
 * getRootContainer, and hands both to buildSnackBar. Helpers using a safe call skip silently when
 * no container is found; those using !! throw instead.
 */
@file:JvmName("SnackbarKt")

package com.zalmerix.app.base.ui.view.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.zalmerix.app.base.ui.view.widget.SnackbarContainer.SnackbarType
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.util.AccessibilityUtils
import com.tigerspike.newlook.R
import io.reactivex.functions.Action

/**
 * A passed viewGroup wins over the root container; if both are null nothing is shown and the
 * callback is dropped.
 */
fun Context.showSnackBar(message: String, viewGroup: ViewGroup?, callback: Action?) {
    val container = viewGroup ?: getRootContainer()
    container?.let {
        buildSnackBar(it, message, SnackbarType.GENERIC, callback = callback)
    }
}

/**
 * Uses the view's context, so the snackbar still lands in the activity root container rather than
 * in or near this view.
 */
fun View.showMessage(message: String) = context.showMessage(message)

fun Context.showMessage(message: String) = showSnackBar(message, null, null)

/**
 * Needed because the extension Context.showMessage(String) already compiles to a static
 * showMessage(Context, String); without a distinct JVM name the two would clash.
 */
@JvmName("showContextMessage")
fun showMessage(context: Context, message: String) = context.showMessage(message)

fun Context.showInfoSnackBar(message: String, viewGroup: ViewGroup?, callback: Action?) {
    val container = viewGroup ?: getRootContainer()
    container?.let {
        buildSnackBar(it, message, SnackbarType.INFO, callback = callback)
    }
}

/**
 * Unlike showProductItemAdded, both container and callback are optional and the default 5000
 * duration applies.
 */
fun Context.showProductAddedSnackBar(message: String, viewGroup: ViewGroup? = null, callback: Action? = null) {
    val container = viewGroup ?: getRootContainer()
    container?.let {
        buildSnackBar(it, message, SnackbarType.PRODUCT_ITEM_ADDED, callback = callback)
    }
}

fun Context.showInfoMessage(message: String) {
    showInfoSnackBar(message, null, null)
}

fun Context.showNoNetworkError(message: String = getString(R.string.no_network_connection)) {
    getRootContainer()?.let {
        buildSnackBar(it, message, SnackbarType.NO_NETWORK)
    }
}

@JvmName("showContextNoNetworkError")
fun showNoNetworkError(context: Context) = context.showNoNetworkError()

fun showNoNetworkSnackBar(context: Context, message: String) = context.showNoNetworkError(message)

fun showViewMessage(view: View, message: String) = view.showMessage(message)

/**
 * Reuses the NO_NETWORK type for HTTP errors, so they share whatever presentation
 * SnackbarContainer gives that type.
 */
fun showHttpErrorMessage(context: Context, message: String) {
    context.getRootContainer()?.let {
        buildSnackBar(it, message, SnackbarType.NO_NETWORK)
    }
}

fun showCheckoutError(context: Context, message: String) = showHttpErrorMessage(context, message)

fun showPromoCodeDeletedMessage(context: Context, message: String) {
    // Uses 2500 instead of the 5000 default; the !! means a missing main_content view throws
    // NullPointerException.
    buildSnackBar(context.getRootContainer()!!, message, SnackbarType.PROMO_CODE_DELETED, 2500)
}

fun showPromoCodeRemoved(context: Context, message: String) = showPromoCodeDeletedMessage(context, message)

fun Context.showErrorSnackBar(message: String, viewGroup: ViewGroup) {
    buildSnackBar(viewGroup, message, SnackbarType.NO_NETWORK)
}

/**
 * Resolves the theme's actionBarSize, following references, and returns the raw TypedValue;
 * resolveAttribute's false result for a missing attribute is ignored.
 */
fun Context.getActionBarSize(): TypedValue {
    val tv = TypedValue()
    theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
    return tv
}

fun showPromoCodeAdded(context: Context, message: String) {
    buildSnackBar(context.getRootContainer()!!, message, SnackbarType.PROMO_CODE_ADDED, 2500)
}

fun Context.showPromoCodeAddedSecond(message: String) {
    buildSnackBar(getRootContainer()!!, message, SnackbarType.PROMO_CODE_ADDED, 2500)
}

fun Context.showPromoCodeAddedThird(message: String) {
    buildSnackBar(getRootContainer()!!, message, SnackbarType.PROMO_CODE_ADDED, 2500)
}

fun showMovedToSavedItems(context: Context, message: String) {
    buildSnackBar(context.getRootContainer()!!, message, SnackbarType.MOVED_TO_SAVED_ITEMS, 2500)
}

/**
 * Callers must supply the container here; nothing falls back to the root view.
 */
fun Context.showCarouselItemAdded(message: String, viewGroup: ViewGroup) {
    buildSnackBar(viewGroup, message, SnackbarType.CAROUSEL_ITEM_ADDED, 2500)
}

fun showCountryChanged(context: Context, message: String, view: ViewGroup) {
    buildSnackBar(view, message, SnackbarType.COUNTRY_CHANGED, 2500)
}

fun showBagTimeout(context: Context, message: String, view: ViewGroup) {
    buildSnackBar(view, message, SnackbarType.BAG_TIMEOUT, 2500)
}

fun Context.showProductItemAdded(message: String, viewGroup: ViewGroup) {
    buildSnackBar(viewGroup, message, SnackbarType.PRODUCT_ITEM_ADDED, 2500)
}

fun Context.showNoNetworkErrorDefault() = this.showNoNetworkError()

/**
 * Builds, sets the text and shows in one chain, then announces with the container's context, not
 * necessarily the Context the public helper was called on.
 */
private fun buildSnackBar(viewGroup: ViewGroup, message: String, type: SnackbarType, duration: Int = 5000, callback: Action? = null) {
    SnackbarContainer.make(viewGroup, duration, type, callback)
            .setMessage(message)
            .show()
    // announce the message to accessibility services as well
    AccessibilityUtils.sendAccessibilityAnnouncement(viewGroup.context, message)
}

/**
 * Resolves the hosting activity via getActivity and looks up main_content; null when that view is
 * absent.
 */
private fun Context.getRootContainer(): ViewGroup? = this.getActivity().findViewById(R.id.main_content)
