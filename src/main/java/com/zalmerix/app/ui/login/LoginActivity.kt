/*
 * Shows the sign-in screen and decides what happens after it from the target-screen extra that
 * each companion launcher writes. onCreate forwards any source screen to the LoginView and sets up
 * the toolbar. onStart subscribes to the view's close and join streams, and onStop clears those
 * subscriptions. A close event sets the result and finishes, while a join event either returns a
 * JOIN result or opens registration, depending on the target.
 */
package com.zalmerix.app.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.login.LoginView.CloseAnimationType
import com.zalmerix.app.ui.login.registration.RegistrationActivity
import com.tigerspike.newlook.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LoginActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun launch(context: Context, sourceScreen: String = "none") {
            val onLaunch = Intent(context, LoginActivity::class.java)
            onLaunch.putExtra("extra_source_screen", sourceScreen)
            onLaunch.putExtra("extra_target_screen", "none")
            context.startActivity(onLaunch)
        }

        fun launchForResult(activity: Activity, requestCode: Int, sourceScreen: String) {
            val onLaunch = Intent(activity, LoginActivity::class.java)
            onLaunch.putExtra("extra_source_screen", sourceScreen)
            onLaunch.putExtra("extra_target_screen", "none")
            activity.startActivityForResult(onLaunch, requestCode)
        }

        @JvmStatic
        fun launchOnBoarding(activity: Activity, requestCode: Int) {
            val extra = Intent(activity, LoginActivity::class.java)
            extra.putExtra("extra_target_screen", "on_boarding")
            activity.startActivityForResult(extra, requestCode)
        }

        fun launchMyAccounts(activity: Activity, requestCode: Int){
            val extra = Intent(activity, LoginActivity::class.java)
            extra.putExtra("extra_target_screen", "my_accounts")
            // The request code is also stored as an extra so that navigateAfterLogin can pass the
            // same code on to RegistrationActivity.
            extra.putExtra("extra_result_code", requestCode)
            activity.startActivityForResult(extra, requestCode)
        }

    }

    private val disposables = CompositeDisposable()

    lateinit var loginView: LoginView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        loginView = findViewById(R.id.login_view)
        applySourceScreen()
        setupToolbar()
    }

    override fun onStart() {
        super.onStart()
        bindViewEvents()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()

    }

    // Keeps the subscription so it is released in onStop
    private fun addDisposable(block: () -> Disposable) {
        disposables.add(block())
    }

    private fun closeWithAnimation(closeAnimationType: CloseAnimationType) {
        finish()
        // FADE_OUT uses the platform fade and NONE gives 0, which means no exit animation; any
        // other type, such as DEFAULT, gives null, so the system's default transition is kept.
        val exitAnimation = when (closeAnimationType) {
            LoginView.CloseAnimationType.FADE_OUT -> android.R.anim.fade_out
            LoginView.CloseAnimationType.NONE -> 0
            else -> null
        }
        exitAnimation?.let { animation ->
            overridePendingTransition(0, animation)
        }
    }

    private fun applySourceScreen() {
        if (!intent.hasExtra("extra_source_screen")) {
            return
        }
        intent.getStringExtra("extra_source_screen")?.let { sourceScreen ->
            if (sourceScreen != "none") {
                loginView.handleSourceScreen(sourceScreen)
            }
        }
    }

    private fun bindViewEvents() {
        // This runs on every onStart, because onStop clears the subscriptions made below.
        loginView.listenerActivity = object : LoginView.CloseListener {
            override fun onCloseAnimation(closeAnimationType: CloseAnimationType) {
                closeWithAnimation(closeAnimationType)
            }
        }
        // Each emission is a pair, and its second element is the animation type used for closing.
        addDisposable { loginView.closeAnimationStream().subscribe { closeWithResult(it.second) }}
        addDisposable { loginView.showJoinStream().subscribe { navigateAfterLogin() } }
    }

    private fun closeWithResult(closeAnimationType: CloseAnimationType) {
        val targetScreen =  intent.getStringExtra("extra_target_screen")

        // All three known targets report RESULT_OK with no data; a missing or unknown target
        // leaves the result unset before the screen finishes.
        when(targetScreen){
            "on_boarding", "my_accounts", "none" -> {
                setResult(Activity.RESULT_OK)
            }
        }

        closeWithAnimation(closeAnimationType)
    }

    private fun navigateAfterLogin(){
        val targetScreen =  intent.getStringExtra("extra_target_screen")

        when(targetScreen){
            "on_boarding" -> {
                // The caller gets RESULT_OK with NAVIGATE_TO_EXTRA set to JOIN, and DEFAULT keeps
                // the system's own exit transition.
                val result = Intent().apply { putExtra("NAVIGATE_TO_EXTRA", "JOIN") }
                setResult(Activity.RESULT_OK,result)
                closeWithAnimation(CloseAnimationType.DEFAULT)
            }
            "my_accounts" -> {
                val resultCode = intent.getIntExtra("extra_result_code",0)
                RegistrationActivity.startForMyAccounts(this,resultCode)
            }
            else -> {
                // This covers "none" and a missing target: registration is started and this screen
                // closes with the default transition.
                RegistrationActivity.launch(this)
                closeWithAnimation(CloseAnimationType.DEFAULT)
            }
        }


    }


    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.sign_in)
            setSupportActionBar(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up button acts like back, and the base handler still runs
                // afterwards.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
