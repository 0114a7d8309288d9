/*
 * Connects a push-notification prompt view to stored settings. Gender signals make it read the
 * saved gender and show it. Answer clicks store the push flag and then dismiss the view. Seen
 * signals record that the permission prompt was shown. All three subscriptions are made in
 * attachView and registered with addDisposable.
 */
package com.zalmerix.app.ui.pushnotifications

import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.domain.data.settings.Gender
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PushNotificationPresenter(val userSettingsManager: UserSettingsManager,
                                val pushNotificationsManager: PushNotificationsManager) : BasePresenter<PushNotificationPresenter.PushNotificationScreen>() {

    override fun attachView(view: PushNotificationScreen) {
        super.attachView(view)

        addDisposable(view.genderUpdates()
                .doOnNext {
                    // The gender is read fresh from userSettingsManager on each signal, and a null
                    // gender shows nothing.
                    userSettingsManager.get().gender?.let { view.showGender(it) }
                }.subscribe())

        // Both answers come through here, true from accept and false from decline, and the flag is
        // stored before dismiss runs.
        addDisposable(view.onTurnOnNotifications()
                .doOnNext { setPushNotificationsOn(it) }
                .subscribe { view.dismiss() })

        addDisposable(
                view.notificationSeen()
                        .doOnNext {
                            pushNotificationsManager.markPermissionPrompted()
                        }.subscribe())

    }

    private fun setPushNotificationsOn(enabled: Boolean) {
        pushNotificationsManager.setPushEnabled(enabled)
    }

    interface PushNotificationScreen : BasePresenter.PresenterView {
        fun showGender(gender: Gender)
        fun onTurnOnNotifications(): Observable<Boolean>
        fun dismiss()
        fun genderUpdates(): Observable<Unit>
        fun notificationSeen(): PublishSubject<Unit>
    }
}
