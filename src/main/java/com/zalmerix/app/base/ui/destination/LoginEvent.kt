/*
 * Activity event that opens LoginActivity, carrying a source string and request code.
 */
package com.zalmerix.app.base.ui.destination

import com.zalmerix.app.ui.login.LoginActivity

class LoginEvent(
        val sourceString: String,
        requestCode: Int
) : ActivityEvent(LoginActivity::class.java, requestCode)
