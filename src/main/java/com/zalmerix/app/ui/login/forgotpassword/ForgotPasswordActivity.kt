/*
 * Hosts the forgot-password screen by inflating its layout. start launches it with an intent that
 * carries no extras.
 */
package com.zalmerix.app.ui.login.forgotpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.tigerspike.newlook.R

class ForgotPasswordActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ForgotPasswordActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
    }
}
