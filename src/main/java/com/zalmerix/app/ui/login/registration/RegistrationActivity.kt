/*
 * Hosts the registration screen and decides how it exits. While the activity is started, it
 * listens to two events from the registration view. A successful join finishes with RESULT_OK. A
 * sign-in request is routed by the EXTRA_TARGET_SCREEN extra the activity was started with. The
 * companion starters set that extra, so the screen finishes with a login result for onboarding,
 * finishes plainly for my accounts, or opens LoginActivity when started through launch.
 */
package com.zalmerix.app.ui.login.registration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.login.LoginActivity
import com.tigerspike.newlook.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RegistrationActivity : BaseActivity() {

    /**
     * Subscriptions are added in onStart and cleared in onStop, so the composite stays usable for
     * the next start.
     */
    private val disposables by lazy { CompositeDisposable() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_registration)
        setupToolbar()
    }

    override fun onStart() {
        super.onStart()
        // Subscribing in onStart rather than onCreate means each stop and start pair subscribes
        // again after onStop has cleared the previous subscriptions.
        this.addDisposable { this.registrationView.successfulJoinEvent.subscribe { this.finishWithResult() } }
        this.addDisposable { this.registrationView.navigateToSignInEvent.subscribe { this.routeAfterBack() } }
    }

    private fun finishWithResult() {
        // No result intent is attached, unlike the onboarding route, which adds NAVIGATE_TO_EXTRA.
        this.setResult(RESULT_OK)
        this.finish()
    }

    private fun routeAfterBack() {
        // Without this extra, as with launch(), the else branch runs and opens LoginActivity.
        val targetScreen = this.intent.getStringExtra(EXTRA_TARGET_SCREEN)

        // For onboarding, the caller receives RESULT_OK with NAVIGATE_TO_EXTRA set to
        // NAVIGATE_TO_LOGIN and decides where to go next.
        if (targetScreen == EXTRA_ON_BOARDING) {
            val resultIntent = Intent().apply {
                this.putExtra(NAVIGATE_TO_EXTRA, NAVIGATE_TO_LOGIN)
            }

            this.setResult(Activity.RESULT_OK, resultIntent)
            this.finish()
        } else if (targetScreen == MY_ACCOUNTS) {
            // No setResult is made here, so a startForMyAccounts caller receives the default
            // RESULT_CANCELED.
            this.finish()
        } else {
            LoginActivity.launch(this)
            this.finish()
        }
    }

    /**
     * Looked up with findViewById on each access, so it can only be read after setContentView has
     * run in onCreate.
     */
    private val registrationView: RegistrationView
        get() = findViewById(com.zalmerix.app.R.id.registration_view)

    override fun onStop() {
        super.onStop()
        this.disposables.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow is treated as a back press, and the result of super is returned in
        // either case.
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = findViewById(com.zalmerix.app.R.id.toolbar)
        toolbar.apply {
            setTitle(R.string.registration_title)
            setSupportActionBar(this)
        }
    }

    /**
     * Invokes the lambda at once and adds the subscription it returns to disposables.
     */
    private fun addDisposable(disposableFunc: () -> Disposable) {
        disposables.add(disposableFunc())
    }

    companion object {
        const val EXTRA_TARGET_SCREEN = "extra_target_screen"
        const val EXTRA_ON_BOARDING = "extra_on_boarding"
        const val EXTRA_RESULT_CODE = "extra_result_code"
        const val MY_ACCOUNTS = "my_accounts"
        const val NAVIGATE_TO_EXTRA = "NAVIGATE_TO_EXTRA"
        const val NAVIGATE_TO_LOGIN = "LOGIN"

        fun launch(activity: Context) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startOnboardingForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            intent.putExtra(EXTRA_TARGET_SCREEN, EXTRA_ON_BOARDING)
            activity.startActivityForResult(intent, requestCode)
        }

        fun startForMyAccounts(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, RegistrationActivity::class.java)
            intent.putExtra(EXTRA_TARGET_SCREEN, MY_ACCOUNTS)
            // The request code is passed both as an extra and to startActivityForResult.
            intent.putExtra(EXTRA_RESULT_CODE, requestCode)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
