package com.zalmerix.app.base.ui.factory

/**
 * Base navigator that knows how to handle navigation links.
 */

interface BaseNavigatorContract {

    /**
     * Navigates to the target of the given link.
     */
    fun navigate(link: String, vararg args: Any): Boolean

    /**
     * An empty companion allows extension functions on BaseNavigatorContract.Companion.
     */
    companion object
}
