/*
 * Shows the empty-bag screen and passes its user actions to a LoggedOutPresenter, which drives it
 * back through the LoggedOutView callbacks. Each time the view is attached, it injects its
 * presenter through the app component's bag subcomponent and attaches itself; on detach, it
 * detaches from the presenter. Clicks on the explore and sign-in buttons are exposed as
 * observables. The callbacks reveal the sign-in button, switch to the explore tab or open login.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.R
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.bag.cart.LoggedOutPresenter
import com.zalmerix.app.ui.tabhost.bag.BagComponent2.BagModule

import io.reactivex.Observable

import javax.inject.Inject

class NativeBagEmptyView : ConstraintLayout, LoggedOutPresenter.LoggedOutView {

    @Inject lateinit var presenter: LoggedOutPresenter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Assumes the context is an Activity whose application is NewLookApplication, and on the
        // next line a BaseActivity; otherwise the casts throw.
        val applicationComponent = ((context as Activity).application as NewLookApplication).appComponent
        applicationComponent.bagItemSubcomponent(BagModule(context as BaseActivity)).injectEmptyView(this)
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun showSignInPrompt() {
        findViewById<TextView>(R.id.no_bag_item_sign_in_btn).visibility = View.VISIBLE
    }

    /**
     * Requires the hosting Activity to be a TabHostActivity, or the cast throws.
     */
    override fun showExplore() {
        (context as TabHostActivity).openExploreTab()
    }

    override fun showSignIn() {
        LoginActivity.launch(context, "MAIN_MERGED_BAG_FRAGMENT")
    }

    override fun exploreClickEvents(): Observable<Unit> {
        val view = findViewById<TextView>(R.id.explore_new_look_btn)
        return view.clicks()
    }

    override fun signInClickEvents(): Observable<Unit> {
        val view = findViewById<TextView>(R.id.no_bag_item_sign_in_btn)
        return view.clicks()
    }

}
