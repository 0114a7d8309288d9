/*
 * Hosts the native bag screen: the fragment gets its dependencies from BagComponent2 on attach,
 * inflates a layout holding a NativeBagView, and ties that view to BagPresenter only while the
 * fragment is visible to the user and resumed. Visibility hints and onResume both route through
 * updateBagView, which binds the presenter, navigator and web view dialog to the bag view, while
 * onPause, onDestroyView and a false hint detach the presenter. Outside callers push BagState
 * values through setBagState, which makes the bag view show a message or reload.
 */
package com.zalmerix.app.ui.tabhost.bag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.ui.tabhost.bag.BagStates.BagState
import com.zalmerix.app.ui.tabhost.bag.BagStates.BagState.*
import com.zalmerix.app.ui.tabhost.bag.cart.BagPresenter
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagView
import com.tigerspike.newlook.R
import javax.inject.Inject
import com.zalmerix.app.R as AppR

class BagFragment2 : Fragment() {

    companion object {
        fun newInstance(): Fragment {
            val fragment = BagFragment2()
            return fragment
        }
    }

    @Inject
    lateinit var navigator: BagNavigator

    @Inject
    lateinit var webViewDialog: BagWebViewDialog

    /**
     * Setter-injected and nullable, so updateBagView checks it before use.
     */
    @set:Inject
    var presenter: BagPresenter? = null

    private var userVisible = false
    private var bagState: BagState = IDLE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        injectDependencies()
    }

    /**
     * The hint can arrive before onCreateView, which is why updateBagView returns early when there
     * is no view.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        updateBagView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_native_bag, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
    }

    /**
     * Needs an attached context and a BaseActivity host; the !! and the cast throw otherwise.
     */
    private fun injectDependencies() {
        (context!!.getNewLookApplication())
            .getAppComponent()
            .bagItemSubcomponent(BagComponent2.BagModule(this.activity as BaseActivity))
            .injectFragment(this)
    }

    /**
     * Example: a true hint after view creation binds the presenter to the bag view; a false hint
     * makes the view retry its load and then detaches the presenter.
     */
    private fun updateBagView() {
        if (view == null) return
        if (presenter != null) {
            if (userVisible) {
                getBagView().bindPresenter(presenter!!, navigator, webViewDialog)
            } else {
                getBagView().retryBagLoad()
                presenter?.detachView()
            }
        }
    }

    /**
     * The cast to a non-null NativeBagView throws when the fragment has no view yet, so every
     * caller needs onCreateView to have run.
     */
    fun getBagView(): NativeBagView {
        return view?.findViewById<View>(AppR.id.nativeBagView) as NativeBagView
    }

    /**
     * Fetches the bag contents and then shows the promo-applied message on the same view.
     */
    fun reloadBag(){
        (view?.findViewById<View>(AppR.id.nativeBagView) as NativeBagView).getBagContents()
        (view?.findViewById<View>(AppR.id.nativeBagView) as NativeBagView).showPromoApplied()
    }

    fun showMergeSuccess() {
        getBagView().showMergeSuccess()
    }

    override fun onResume() {
        super.onResume()
        updateBagView()
    }

    override fun onPause() {
        super.onPause()
        presenter?.detachView()
    }

    /**
     * Example: setBagState(TIMED_OUT_BAG) shows the timed-out message and leaves bagState at IDLE,
     * while MERGED_BAG_SUCCESS stays stored after being passed to the view.
     */
    fun setBagState(newBagState: BagState) {
        bagState = newBagState
        handleBagState()
    }

    private fun handleBagState() {
        //timed-out, country-changed and checkout-error states are shown once and reset to idle,
        //merged states are passed to the bag view, and a refresh state reloads the bag contents
        if (bagState == TIMED_OUT_BAG) {
            getBagView().showCheckoutTimedOut()
            bagState = IDLE
        } else if (bagState == COUNTRY_CHANGED_BAG) {
            getBagView().showCountryChanged()
            bagState = IDLE
        } else if (bagState == MERGED_BAG_SUCCESS || bagState == MERGED_BAG_ERROR) {
            getBagView().setMergeBagState(bagState)
        } else if (bagState == CHECKOUT_ERROR) {
            getBagView().showWebViewError()
            bagState = IDLE
        } else if (bagState == REFRESH_BAG) {
            getBagView().getBagContents()
        }
    }
}
