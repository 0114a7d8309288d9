/*
 * Custom ConstraintLayout implementing ToggleView for the push-notification switch. It gets its
 * presenter from the SettingsComponent each time it is attached to a window, attaches to it, and
 * detaches when removed. Every checked change of the switch, whether by the user or by showEnabled
 * or showDisabled, goes into a PublishSubject that the presenter reads through notificationEvents.
 */
package com.zalmerix.app.ui.settings.view.pushNotifications

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

import androidx.constraintlayout.widget.ConstraintLayout

import com.zalmerix.app.R
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.ui.settings.inject.SettingsComponent

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class PushNotificationSettingsView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet),
    PushNotificationSettingsPresenter.ToggleView {

    @Inject
    lateinit var presenter: PushNotificationSettingsPresenter

    /**
     * A PublishSubject passes values only to subscribers present at emission time, so changes
     * before the presenter subscribes are dropped.
     */
    private val toggleNotificationEvent: PublishSubject<Boolean> = PublishSubject.create()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Injection runs on every attach, and the hosting activity must be a BaseActivity or the
        // cast throws.
        context.getNewLookApplication().appComponent
            .settingsComponent(SettingsComponent.SettingsModule(context.getActivity() as BaseActivity))
            .injectPushNotificationSettingsView(this)
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs before the view is attached, so the listener is in place before the
        // presenter first renders the switch.
        findViewById<Switch>(R.id.pushNotificationsSwitch).setOnCheckedChangeListener { _, value ->
            toggleNotificationEvent.onNext(value)
        }
    }

    override fun showEnabled() {
        // Setting isChecked fires the change listener when the value actually changes, so this
        // also emits into the subject.
        findViewById<Switch>(R.id.pushNotificationsSwitch).isChecked = true
    }

    override fun showDisabled() {
        findViewById<Switch>(R.id.pushNotificationsSwitch).isChecked = false
    }

    override fun notificationEvents(): Observable<Boolean> {
        return toggleNotificationEvent
    }
}
