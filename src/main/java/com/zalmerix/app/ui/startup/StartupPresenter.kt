/*
 * Decides the first screen at launch. On attach it applies the stored language and sets up review
 * tracking. It then subscribes to the holding page state and acts on only the first value it
 * receives. Routing checks the required version, then the optimal version with a time-based prompt
 * interval. After that it shows the holding page or, after restoring the session, onboarding or
 * the tab host. Separately, it logs each accessibility state the view emits to analytics.
 */
package com.zalmerix.app.ui.startup

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.AnalyticsStates
import com.zalmerix.app.AppConfig
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.base.ui.components.HoldingManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.logging.Logger
import com.zalmerix.data.ForceUpdateDto
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.common.Clock
import com.zalmerix.external.common.LocaleProvider
import com.zalmerix.external.repository.ValueStore
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale

class StartupPresenter(
    private val appConstants: AppConfig,
    val analyticsManager: AnalyticsManager,
    private val forceUpdatePreferences: ValueStore<ForceUpdateDto>,
    private val clock: Clock,
    private val settingsRepository: SettingsStore,
    private val appReviewsManager: AppReviewsManager,
    private val authenticationService: AuthenticationService,
    private val remoteConfigValues: RemoteConfig,
    private val localeHolder: LocaleProvider,
    private val holdingManagerLifecycleSubscriber: HoldingManager,
    private val userSettingsManager: UserSettingsManager
) : BasePresenter<StartupPresenter.View>() {
    /**
     * Kept outside the base disposables so it can be disposed early, once routing has happened.
     */
    private var holdingPageSubscription: Disposable? = null
    public override fun attachView(view: View) {
        super.attachView(view)
        // Settings are read once, and the same snapshot is used later for routing.
        val userSettings = settingsRepository.userSettings
        applyLanguage(userSettings.language)
        appReviewsManager.initStartupSettings()
        // A second attach disposes the earlier holding page subscription before creating a new
        // one.
        if (holdingPageSubscription != null) {
            holdingPageSubscription!!.dispose()
        }
        // The routed flag covers a first state delivered synchronously, before the assignment
        // finishes; the subscription is then disposed once assigned. Otherwise the handler
        // disposes the subscription before routing, so later states are ignored.
        var routed = false
        holdingPageSubscription = holdingManagerLifecycleSubscriber.observeHoldingPageEnabled()
            .subscribe { isEnabled: Boolean ->
                // Route only once, on the first holding page state received
                if (!routed) {
                    routed = true
                    holdingPageSubscription?.dispose()
                    routeStartup(view, userSettings, isEnabled)
                }
            }
        if (routed) {
            holdingPageSubscription?.dispose()
        }
        // This subscription is set up after routing, so the view must emit the accessibility state
        // only after attachView has returned.
        subscribeAccessibilityState(view)
    }

    public override fun detachView() {
        super.detachView()
        if (holdingPageSubscription != null) {
            holdingPageSubscription!!.dispose()
        }
    }

    private fun subscribeAccessibilityState(view: View) {
        addDisposable(
            view.isAccessibilityEnabled()
                .doOnNext {
                    if (it) {
                        analyticsManager.trackAccessibilityState(AnalyticsStates.Companion.ToggleState.ENABLED)
                    } else {
                        analyticsManager.trackAccessibilityState(AnalyticsStates.Companion.ToggleState.DISABLED)
                    }
                }
                .subscribe()
        )
    }

    private fun routeStartup(view: View, settings: UserSettings, holdingPageEnabled: Boolean) {
        // For example, with version 40 and requiredVersion 42 the forced update is shown. With
        // requiredVersion 38 and optimalVersion 45, the optional prompt branch is checked instead.
        if (appConstants.version < remoteConfigValues.requiredVersion) {
            view.showForceUpdate()
        } else if (appConstants.version < remoteConfigValues.optimalVersion) {
            val forceUpdateDto = forceUpdatePreferences.get()
            // With no stored DTO, lastShown is 0 and the elapsed time is the full clock value, so
            // the prompt is shown unless the interval is longer than that.
            val lastShown = forceUpdateDto?.lastShown ?: 0L
            // The check is strictly greater than. With now 1,000,000, lastShown 400,000 and an
            // interval of 600,000 ms, the difference equals the interval, so routing goes on
            // without the prompt. This method never writes lastShown.
            if (clock.currentTime() - lastShown > remoteConfigValues.upgradePromptInterval
                    .toMillis()
            ) {
                view.showOptionalForceUpdate()
            } else {
                routeOnboardingOrHome(view, settings, holdingPageEnabled)
            }
        } else {
            routeOnboardingOrHome(view, settings, holdingPageEnabled)
        }
    }

    private fun routeOnboardingOrHome(
        view: View,
        settings: UserSettings,
        holdingPageEnabled: Boolean
    ) {
        Logger.log(
            "StartupPresenter",
            "HoldingPageEnabled -> $holdingPageEnabled"
        )
        // When the holding page is enabled, the session is not restored and the onboarding check
        // is skipped.
        if (!holdingPageEnabled) {
            authenticationService.restoreSession()
            if (!userSettingsManager.getCurrent().isOnBoardingDone) {
                // The English default is only applied when the user has never chosen settings, so
                // an explicit language choice survives onboarding.
                if (!settings.isSettingsAppliedByUser) {
                    applyDefaultLanguage()
                }
                view.openOnBoarding()
            } else {
                view.openTabHost()
            }
        } else {
            view.openHoldingPage()
        }
    }

    private fun applyLanguage(language: Language?) {
        if (null != language) {
            localeHolder.setLocale(language.locale)
        }
    }

    private fun applyDefaultLanguage() {
        // After setting the locale, the settings are refreshed. Stored settings are not changed
        // here.
        applyLanguage(Language.findLanguage(Locale.ENGLISH))
        settingsRepository.refreshSettings()
    }

    interface View : BasePresenter.PresenterView {
        fun isAccessibilityEnabled(): Observable<Boolean>
        fun openHoldingPage()
        fun openTabHost()
        fun openOnBoarding()
        fun showForceUpdate()
        fun showOptionalForceUpdate()
    }

    companion object
}
