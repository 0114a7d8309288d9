/*
 * Connects a push-notification toggle to PushNotificationsManager. On attach it records an
 * analytics event, sets the toggle from the current authorisation state, then subscribes to the
 * view's toggle events, saving each new value and tracking it.
 */
package com.zalmerix.app.ui.settings.view.pushNotifications

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.notifications.PushNotificationsManager

import io.reactivex.Observable

class PushNotificationSettingsPresenter(
    private val pushNotificationsManager: PushNotificationsManager,
    private val networkIdlingResource: IdlingResourceHolder,
    private val analyticsManager: AnalyticsManager
) : BasePresenter<PushNotificationSettingsPresenter.ToggleView>() {

    override fun attachView(view: ToggleView) {
        super.attachView(view)
        analyticsManager.trackPushSettingsOpened()
        // Rendering runs before the subscription: the view's PublishSubject does not replay, so
        // any change event the initial render raises is not written back as a user choice.
        renderToggle(
            pushNotificationsManager.isPushAuthorised(), view
        )
        // The subscription is handed to addDisposable so its lifetime is managed with the
        // presenter's others instead of leaking past detach.
        addDisposable(
            view.notificationEvents().doOnNext { checked ->
                setNotificationsEnabled(checked)
            }.subscribe()
        )

        networkIdlingResource.reset()
    }

    private fun renderToggle(
        enabled: Boolean,
        view: ToggleView
    ) {
        if (enabled) {
            view.showEnabled()
        } else {
            view.showDisabled()
        }
    }

    /**
     * Saves the new state first, then sends the analytics event with the same value.
     */
    private fun setNotificationsEnabled(enabled: Boolean) {
        pushNotificationsManager.setPushEnabled(
            enabled
        )
        analyticsManager.trackPushEnabled(enabled)
    }

    interface ToggleView : BasePresenter.PresenterView {
        fun showEnabled()
        fun showDisabled()
        fun notificationEvents(): Observable<Boolean>
    }
}
