/*
 * Decides whether to show an in-app review prompt from stored app settings and a remote switch. On
 * construction it subscribes to the settings stream, and each eligible settings value pushes
 * false, then true on the main scheduler, into a subject that isDisplayAppReviews reads
 * synchronously. The other public methods rewrite stored settings: launch count, review status,
 * version code, dismissed and purchase flags. initStartupSettings counts launches while the user
 * chose "not now", and it resets the review state when the stored version code changes.
 */
package com.zalmerix.app.base.ui.components

import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.domain.data.settings.AppReviewStatus
import com.zalmerix.domain.data.settings.AppSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.logging.Logger
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class AppReviewsManager(private val settingsRepository: SettingsStore,
                        private val remoteConfigValues: RemoteConfig,
                        private val mainScheduler: Scheduler
) {
    companion object {
        private const val TAG: String = "AppReviewsManager"
    }

    /**
     * Holds the settings subscription made in init.
     */
    private val disposables = CompositeDisposable()

    private val minimumStartupCount = 20

    /**
     * Starts at false, so isDisplayAppReviews has a value before any settings arrive.
     */
    private val displayAppReviewsSubject = BehaviorSubject.createDefault<Boolean>(false)

    init {
        subscribeToSettings()
    }

    fun getMinimumStartupCount(): Int {
        return minimumStartupCount
    }

    private fun subscribeToSettings() {
        // Non-eligible values are filtered out and leave the subject unchanged. An eligible value
        // sets false on the emitting thread, then true after the switch to mainScheduler. An error
        // is logged, and under RxJava rules it ends the subscription.
        disposables.add(settingsRepository.observeAppSettings()
                .filter {settings -> isEligibleForAppReview(settings) }
                .doOnNext { hideAppReviewsFromSettings(it) }
                .observeOn(mainScheduler)
                .subscribe(
                { showAppReviewsFromSettings(it) },
                { logSettingsError(it) })
        )
    }

    /**
     * The order must be purchased and the remote switch must be on. The status must also be
     * UNKNOWN, or NOT_NOW with startupCount above 19. For example, NOT_NOW with a count of 19
     * fails, while a count of 20 passes.
     */
    private fun isEligibleForAppReview(settings: AppSettings): Boolean {
        val isRemoteEnabled: Boolean = remoteConfigValues.isAppReviewEnabled
        return ((AppReviewStatus.UNKNOWN == settings.appReviewStatus) ||
                (settings.startupCount > getMinimumStartupCount() - 1 && AppReviewStatus.NOT_NOW == settings.appReviewStatus)) && settings.orderPurchased && isRemoteEnabled
    }

    private fun hideAppReviewsFromSettings(settings: AppSettings) {
        setDisplayAppReviews(false)
    }

    private fun showAppReviewsFromSettings(settings: AppSettings) {
        setDisplayAppReviews(true)
    }

    private fun logSettingsError(error: Throwable) {
        Logger.log(tag = TAG,error = error, message = "Unexpected error on processing AppSettings values")
    }

    private fun setDisplayAppReviews(displayAppReviews: Boolean) {
        displayAppReviewsSubject.onNext(displayAppReviews)
    }

    /**
     * The count is incremented only while the status is NOT_NOW. The stored version code is then
     * compared with the fixed current code: 0 sets UNKNOWN and the code but keeps the count, a
     * match changes nothing, and any other value resets count, status and dismissed. For example,
     * an older code with NOT_NOW and a count of 5 becomes count 6 first, then 0.
     */
    fun initStartupSettings() {
        var appSettings: AppSettings = settingsRepository.getAppSettings()

        val startupCount: Int = appSettings.startupCount
        if (AppReviewStatus.NOT_NOW == appSettings.appReviewStatus) {
            appSettings = appSettings.copy(startupCount = startupCount + 1)
        }

        val lastVersionCode: Int = appSettings.versionCode
        val currentVersionCode: Int = 6324

        when (lastVersionCode) {
            0 -> appSettings = appSettings.copy(appReviewStatus = AppReviewStatus.UNKNOWN,
                versionCode = currentVersionCode)
            // Same version: nothing to reset
            currentVersionCode -> { }
            else -> appSettings = appSettings.copy(startupCount = 0,
                appReviewStatus = AppReviewStatus.UNKNOWN,
                versionCode = currentVersionCode,
                dismissed = false)
        }

        // All changes are written in one call, after both steps have adjusted the copy.
        settingsRepository.setAppSettings(appSettings)

        Logger.log(TAG, "Init startup $appSettings")
    }

    fun isDisplayAppReviews(): Boolean {
        // The subject was created with a default, so the value is never null here.
        val displayAppReviewsSubjectValue:Boolean = displayAppReviewsSubject.getValue() as Boolean
        return displayAppReviewsSubjectValue
    }

    /**
     * RATED clears dismissed. NOT_NOW resets the count to 0 and sets dismissed, so count-based
     * eligibility needs 20 more increments from initStartupSettings. Any other status changes only
     * the status.
     */
    fun updateAppReviewStatus(newAppReviewStatus: AppReviewStatus) {
        var updatedAppSettings: AppSettings = settingsRepository.getAppSettings().copy(appReviewStatus = newAppReviewStatus)
        if (AppReviewStatus.RATED == newAppReviewStatus) {
            updatedAppSettings = updatedAppSettings.copy(dismissed = false)
        }
        else if(AppReviewStatus.NOT_NOW == newAppReviewStatus) {
            updatedAppSettings = updatedAppSettings.copy(startupCount = 0, dismissed = true)
        }

        Logger.log(TAG, "Storing new $updatedAppSettings")

        settingsRepository.setAppSettings(updatedAppSettings)
    }

    /**
     * A completed order makes the user eligible for the review prompt.
     */
    fun onPurchaseCompleted() {
        settingsRepository.setAppSettings(settingsRepository.getAppSettings().copy(orderPurchased = true))
    }

    /**
     * Changes only the subject and leaves stored settings alone, so a later eligible emission can
     * show the prompt again.
     */
    fun hideAppReviews() {
        setDisplayAppReviews(false)
    }

    /**
     * Does nothing while the remote switch is off. Otherwise it sets only the dismissed flag,
     * which isEligibleForAppReview does not check.
     */
    fun dismissAppReviews() {
        if (remoteConfigValues.isAppReviewEnabled) {
            var updatedAppSettings: AppSettings = settingsRepository.getAppSettings()
            updatedAppSettings = updatedAppSettings.copy(dismissed = true)
            settingsRepository.setAppSettings(updatedAppSettings)
        }
    }
}
