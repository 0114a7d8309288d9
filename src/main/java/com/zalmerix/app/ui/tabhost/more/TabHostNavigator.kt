/*
 * Routes More tab links: six fixed information links open a web view inside TabHostActivity, and
 * any other link is passed on to BaseNavigator and returns its result.
 */
package com.zalmerix.app.ui.tabhost.more

import com.zalmerix.app.base.ui.factory.BaseNavigator
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.webview.WebViewConfig

class TabHostNavigator(
    private val activity: BaseActivity,
    private val baseNavigator: BaseNavigator
) : SettingsView {
    override fun navigate(link: String, vararg args: Any): Boolean {
        when (link) {
            "navigation://app/home/tab_host/4/cancelmyorder",
            "navigation://app/home/tab_host/4/whereismyorder",
            "navigation://app/home/tab_host/4/privacypolicy",
            "navigation://app/home/tab_host/4/returns",
            "navigation://app/home/tab_host/4/contactus",
            "navigation://app/home/tab_host/4/terms" -> {
                // These links require args[0] to be a URL string, args[1] an Int title resource
                // and args[2] a header map; a missing or mistyped argument throws when cast.
                val headers = WebViewConfig(
                    titleId = args[1] as Int,
                    requestHeaders = args[2] as HashMap<String, String>
                )
                (activity as TabHostActivity).showWebViewFragment(args[0] as String, headers, "")
                // Returning true tells the caller the link was handled here, so it is never passed
                // to BaseNavigator.
                return true
            }
        }
        return baseNavigator.navigate(link, *args)
    }
}
