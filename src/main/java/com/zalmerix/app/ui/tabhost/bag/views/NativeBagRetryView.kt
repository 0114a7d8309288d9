/*
 * Turns taps on the inflated retry button into Unit events, which retryClicks exposes as an
 * Observable. The listener is wired in onFinishInflate, once children exist.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import com.tigerspike.newlook.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout


import io.reactivex.Observable

internal class NativeBagRetryView(context: Context, attSet: AttributeSet) :
    ConstraintLayout(context, attSet) {
    /**
     * Being a PublishSubject, it sends taps only to observers subscribed when the tap happens.
     */
    private val retrySubject = io.reactivex.subjects.PublishSubject.create<Unit>()

    override fun onFinishInflate() {
        super.onFinishInflate()
        retryButton.setOnClickListener { handleRetryClick(it) }
    }

    private fun handleRetryClick(v: View) {
        retrySubject.onNext(Unit)
    }

    /**
     * Resolved lazily on first use in onFinishInflate, after the children have been inflated.
     */
    private val retryButton: TextView by lazy { findViewById<TextView>(R.id.native_bag_retry_button) }

    fun retryClicks(): Observable<Unit> {
        return retrySubject
    }
}
