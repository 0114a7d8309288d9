/*
 * Dispatches navigation links by exact string match. Help center and settings links start
 * SettingsActivity from the held activity and return true, and the home entity link returns true
 * with no action. Exit, restart and back return false, and any other link throws
 * IllegalArgumentException.
 */
package com.zalmerix.app.base.ui.factory

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity

/**
 * Handles navigation links by opening the matching screens from the given activity.
 */
class BaseNavigator(
        private var activity: BaseActivity
) : BaseNavigatorContract {

    override fun navigate(link: String, vararg args: Any): Boolean {
        when(link) {
            "navigation://app/exit"                 -> return false
            "navigation://app/helpcenter"           -> openHelpCenter(SettingsActivity.convertIntToSettingsType(args[0] as Int), args)
            "navigation://app/restart"              -> return false
            "navigation://app/settings"             -> openSettings(SettingsActivity.convertIntToSettingsType(args[0] as Int))
            // accepted without further action
            "navigation://app/home/entity/{index}"  -> {}
            "navigation://app/back?steps={steps}"   -> return false
            else -> throw IllegalArgumentException("There is no such supported link: $link")
        }
        return true
    }

    private fun openHelpCenter(settingsType: Int, args: Array<out Any>) {
        // Help center links need args[0] as an Int settings type and args[1] as the URL string;
        // otherwise the cast or index throws.
        val url = args[1] as String
        SettingsActivity.startSettingsWithUrl(activity, settingsType, url)
    }

    private fun openSettings(settingsType: Int) {
        SettingsActivity.startSettings(activity, settingsType)
    }
}
