/*
 * Stores one on/off flag for the add-to-bag animation in a private shared-preferences file; reads
 * give false until the setter or enableBagAnimation stores true.
 */
package com.zalmerix.app.util

import android.content.Context
import android.content.SharedPreferences

class AnimationPreferences(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE)

    /**
     * The setter uses apply, which updates the in-memory value at once and writes it to disk in
     * the background.
     */
    var isShowBagAnimation: Boolean
        get() = preferences.getBoolean(KEY_SHOW_ADD_BAG_ANIMATION, false)
        set(show) = preferences.edit().putBoolean(KEY_SHOW_ADD_BAG_ANIMATION, show).apply()

    fun enableBagAnimation() {
        isShowBagAnimation = true
    }

    companion object {
        const val SHARED_PREFS_FILE_NAME = "shared-prefs"
        private const val KEY_SHOW_ADD_BAG_ANIMATION = "show_bag_animation"
    }
}
