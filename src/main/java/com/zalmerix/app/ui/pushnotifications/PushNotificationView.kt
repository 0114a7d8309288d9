/*
 * A FrameLayout prompt screen that turns button clicks and host calls into PublishSubject events
 * for PushNotificationPresenter, and draws whichever gender background the presenter asks for. It
 * injects its presenter in the constructor, attaches it when added to a window and detaches it
 * when removed. Host code sends signals with emitGenderUpdate and emitNotificationSeen, and
 * listens through goBackEvents and dismissEvents.
 */
package com.zalmerix.app.ui.pushnotifications

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.pushnotifications.PushNotificationPresenter.PushNotificationScreen
import com.zalmerix.app.ui.settings.inject.SettingsComponent
import com.zalmerix.domain.data.settings.Gender
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class PushNotificationView : FrameLayout, PushNotificationScreen {

    @Inject
    lateinit var presenter: PushNotificationPresenter

    /**
     * PublishSubjects keep no history, so a signal sent before the presenter subscribes in
     * attachView is lost.
     */
    private val goBackSubject = PublishSubject.create<Any>()
    private val updateGenderSubject = PublishSubject.create<Unit>()
    private val turnOnNotificationsSubject = PublishSubject.create<Boolean>()
    private val dismissSubject = PublishSubject.create<Any>()
    private val attachSubject = PublishSubject.create<Any>()
    private val notificationSeenSubject = PublishSubject.create<Unit>()

    /**
     * The settings module is built from the context's activity cast to BaseActivity, so the cast
     * fails if the view is inflated under any other activity.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        (context.applicationContext as NewLookApplication).appComponent
                .settingsComponent(SettingsComponent.SettingsModule(context.getActivity() as BaseActivity))
                .injectPushNotificationView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter subscribes to the subjects here, so signals meant for it must be sent
        // after this point.
        presenter.attachView(this)
        attachSubject.onNext(Unit)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Accept and decline share one subject, sending true or false, which the presenter stores
        // as the push setting.
        findViewById<TextView>(R.id.turnOnNotificationsButton)!!.setOnClickListener { turnOnNotificationsSubject.onNext(true) }
        findViewById<TextView>(R.id.declineNotificationsButton)!!.setOnClickListener { turnOnNotificationsSubject.onNext(false) }
        findViewById<ImageView>(R.id.backButton)!!.contentDescription = resources.getString(R.string.accessibility_back_navigation)
        findViewById<ImageView>(R.id.backButton)!!.setOnClickListener { goBackSubject.onNext(Any()) }
    }

    override fun showGender(gender: Gender) {
        findViewById<ImageView>(R.id.backgroundImage)!!.setImageResource(backgroundForGender(gender))
    }

    /**
     * MALE picks the men's background, and every other Gender value picks the women's one.
     */
    private fun backgroundForGender(gender: Gender) = when (gender) {
        Gender.MALE -> R.drawable.background_mens_b
        else -> R.drawable.background_womens_b
    }

    fun emitNotificationSeen() {
        notificationSeenSubject.onNext(Unit)
    }

    override fun notificationSeen(): PublishSubject<Unit> = notificationSeenSubject

    fun emitGenderUpdate() {
        updateGenderSubject.onNext(Unit)
    }

    fun goBackEvents(): Observable<Any> {
        return goBackSubject
    }

    override fun genderUpdates(): Observable<Unit> = updateGenderSubject

    override fun onTurnOnNotifications(): Observable<Boolean> = turnOnNotificationsSubject

    fun dismissEvents(): PublishSubject<Any> = dismissSubject

    /**
     * The presenter calls this after storing an answer, and hosts receive it through
     * dismissEvents.
     */
    override fun dismiss() = dismissSubject.onNext(Unit)

}
