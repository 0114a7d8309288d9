/*
 * Launch activity that decides where the app opens. In onCreate it injects its presenter through
 * StartupComponent. If the launcher only resumed an existing task, it finishes at once. Otherwise
 * it attaches the presenter and emits the accessibility state. The presenter then calls one of the
 * open or show methods, which start the holding page, onboarding or tab host, or show a forced or
 * optional update dialog.
 */
package com.zalmerix.app.ui.startup

import android.content.Intent
import android.os.Bundle
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.forceupdate.ForceUpdateDialog
import com.zalmerix.app.ui.holdingpage.HoldingPageActivity
import com.zalmerix.app.ui.onboarding.OnBoardingActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.util.AccessibilityUtils
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class StartupActivity : BaseActivity(), StartupPresenter.View {

    @Inject
    lateinit var presenter: StartupPresenter

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var remoteConfigValues: RemoteConfig

    private val accessibilitySubject = PublishSubject.create<Boolean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as NewLookApplication).appComponent
            .startupComponent(StartupComponent.StartupModule(this)).inject(this)
        // Injection above runs before super.onCreate, so fields are set before the base activity's
        // own setup.
        super.onCreate(savedInstanceState)
        // When the task was only brought to front, the activity finishes without attaching the
        // presenter, and the running task is shown unchanged.
        if (!isBroughtToFront()) {
            presenter.attachView(this)
            // This emission must come after attachView. The presenter subscribes to this
            // PublishSubject there, and an item sent earlier would be dropped.
            accessibilitySubject.onNext(AccessibilityUtils.isAccessibilityEnabled(this))
        } else {
            finish()
        }
    }

    override fun isAccessibilityEnabled(): Observable<Boolean> {
        return accessibilitySubject
    }

    override fun openHoldingPage() {
        HoldingPageActivity.start(
            this,
            remoteConfigValues.isHoldingPageRedirectLinkEnabled,
            remoteConfigValues.holdingPageRedirectLink
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun openTabHost() {
        // The launch intent is handed on, so its extras and data reach TabHostActivity.
        val intent = intent
        TabHostActivity.launchForward(this, intent)
        finish()
    }

    override fun openOnBoarding() {
        OnBoardingActivity.start(this)
        finish()
    }

    override fun showForceUpdate() {
        // The forced update dialog gets no dismiss listener, so startup does not go any further
        // from here.
        ForceUpdateDialog(this, false).show()
    }

    override fun showOptionalForceUpdate() {
        val dialog = ForceUpdateDialog(this, true)
        dialog.setOnDismissListener {
            // Dismissing the optional update dialog goes straight to the home tab and skips the
            // presenter's onboarding and holding page checks.
            TabHostActivity.launch(this, "MAIN_HOME_FRAGMENT")
            finish()
        }
        dialog.show()
    }

    // Launcher start of a task that is already running in the background
    private fun isBroughtToFront(): Boolean {
        val intent = intent
        // Infix and binds tighter than !=, so the flag is masked before the comparison with zero.
        return intent.action == Intent.ACTION_MAIN && intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0
    }
}
