/*
 * A heart image view that also acts as its presenter's view. On attach it injects dependencies
 * through the app component, applies the remote haptic flag and attaches the presenter; on detach
 * it detaches the presenter. Product values set by callers go into a BehaviorSubject, so the
 * presenter receives the latest value even if it was set before attach. Clicks become toggle
 * events that also play a scale animation. The presenter calls back to swap the icon, description
 * and tag, announce changes for accessibility and fire haptics.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.util.AccessibilityUtils.performHaptic
import com.zalmerix.app.util.AccessibilityUtils.sendAccessibilityAnnouncement
import com.zalmerix.app.util.AccessibilityUtils.setHapticEnabled
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent
import com.zalmerix.domain.data.saveditems.SizeSelectedWrapper
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

class SavedItemIndicatorView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs), SavedItemIndicatorPresenter.PresenterView {
    /**
     * Injected in onAttachedToWindow; reading it earlier throws because it is lateinit.
     */
    @Inject
    lateinit var presenter: SavedItemIndicatorPresenter

    @Inject
    lateinit var remoteConfigValues: RemoteConfig

    /**
     * Replays the latest values to each new subscriber, including the presenter when it attaches
     * after values were set.
     */
    private val savedItemProductSubject: BehaviorSubject<SavedItemIndicatorValues> = BehaviorSubject.create()

    fun setSavedItemProductValues(values: SavedItemIndicatorValues) {
        savedItemProductSubject.onNext(values)
    }

    /**
     * Null until setSavedItemProductValues has been called at least once.
     */
    fun getSavedItemProductValues(): SavedItemIndicatorValues? =
            if (savedItemProductSubject.hasValue()) savedItemProductSubject.value else null

    /**
     * Writes straight to the presenter, so this must be called after the view is attached.
     */
    fun setPreAddSavedItemFunction(preAddSavedItemFunction: () -> Observable<SizeSelectedWrapper>) {
        presenter.preAddSavedItemFunction = preAddSavedItemFunction
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (context.getNewLookApplication().appComponent).savedItemIndicatorComponent(SavedItemIndicatorComponent.IndicatorPresenterFactory(context.getActivity() as BaseActivity)).inject(this)
        setHapticEnabled(this, remoteConfigValues.isHapticFeedbackEnabled)

        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with attachView in onAttachedToWindow, once per attach.
        presenter.detachView()
    }

    override fun savedItemIndicatorValuesSubject(): Observable<SavedItemIndicatorValues> {
        return savedItemProductSubject
    }

    override fun showNoNetworkError() = context.showNoNetworkError()

    override fun showGenericError() = context.showMessage(context.getString(R.string.move_to_saved_items_generic_error))

    /**
     * The animation plays on every tap, offline ones included, before the presenter decides what
     * the tap does.
     */
    override fun toggleEvents(): Observable<Any> = RxView.clicks(this).doOnNext { triggerHeartAnimation(this) }

    override fun showItemSaved() {
        contentDescription = resources.getString(R.string.accessibility_heart_icon_saved)

        setImageResource(R.drawable.ic_save_indicator_saved)
        // The tag holds the drawable resource id, so the current heart state can be read from the
        // view.
        tag = R.drawable.ic_save_indicator_saved
    }

    override fun showItemNotSaved() {
        contentDescription = resources.getString(R.string.accessibility_heart_icon_not_saved)

        setImageResource(R.drawable.ic_save_indicator_not_saved)
        tag = R.drawable.ic_save_indicator_not_saved
    }

    override fun showItemAdded() {
        // Added and removed each post an announcement and a haptic pulse, which is gated by the
        // flag set on attach.
        sendAccessibilityAnnouncement(context, resources.getString(R.string.accessibility_item_added))
        performHaptic(this)
    }

    override fun showItemRemoved() {
        sendAccessibilityAnnouncement(context, resources.getString(R.string.accessibility_item_removed))
        performHaptic(this)
    }

    /**
     * Plays three scales in sequence: shrink to 0.7, grow to 1.2, then return to 1. The set's
     * duration of 100 and its overshoot interpolator are applied to each child animator, so a full
     * pulse takes about 300 ms.
     */
    private fun triggerHeartAnimation(view: View) {
        val set1 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.7f),
                PropertyValuesHolder.ofFloat("scaleY", 0.7f))

        val set2 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f))

        val set3 = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f))

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(set1, set2, set3)
        animatorSet.interpolator = OvershootInterpolator(5f)
        animatorSet.duration = 100
        animatorSet.start()
    }
}
