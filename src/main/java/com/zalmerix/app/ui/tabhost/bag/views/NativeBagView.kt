/*
 * Draws the bag screen for a BagPresenter. The presenter pushes cart, price, dialog and error
 * states in through the BagView callbacks, and the view hands user actions back as Observables
 * taken from the adapter, the checkout button and retrySubject. bindPresenter has to run before
 * any callback that touches navigator or webViewDialog, because both are lateinit. onFinishInflate
 * wires the RecyclerView, the bottom sheet behaviour of the price sheet and the retry button. Each
 * state method toggles the visibility of the list, price sheet, CTA, empty, error and retry
 * layouts, and several of them share hideCheckoutViews and resetBagViews. The scroll and slide
 * listeners that drive the sheet are attached only when accessibility is off.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.components.CarouselVariant
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.base.ui.view.widget.SelectionHolder
import com.zalmerix.app.base.ui.view.widget.showBagTimeout
import com.zalmerix.app.base.ui.view.widget.showHttpErrorMessage
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showMovedToSavedItems
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.base.ui.view.widget.showPromoCodeAdded
import com.zalmerix.app.base.ui.view.widget.showPromoCodeDeletedMessage
import com.zalmerix.app.base.ui.view.widget.showSnackBar
import com.zalmerix.app.base.ui.view.widget.showViewMessage
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.login.LoginActivity
import com.zalmerix.app.ui.login.signin.SignInToCheckOutDialog
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.bag.BagNavigator
import com.zalmerix.app.ui.tabhost.bag.BagStates
import com.zalmerix.app.ui.tabhost.bag.cart.BagPresenter
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.AnimationPreferences
import com.zalmerix.app.util.debounceLong
import com.zalmerix.app.util.debounceShort
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.settings.Gender
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.zalmerix.app.base.ui.view.widget.getActionBarSize

/**
 * Needs the two-argument constructor used by XML inflation. Child views are looked up by id on
 * each use rather than held in fields.
 */
class NativeBagView(context: Context, attSet: AttributeSet) : CoordinatorLayout(context, attSet), BagPresenter.BagView {

    /**
     * The action bar size attribute is converted to pixels and scaled. For example, a 56dp bar at
     * density 2 is 112 px, which becomes 168 px. This value is the base height of the price sheet
     * in updateSavingsLayout.
     */
    private val bagToolbarHeight: Int = (TypedValue.complexToDimensionPixelSize(context.getActionBarSize().data, resources.displayMetrics) * 1.5).toInt() // 1.5 = 150 percent
    /**
     * Stays null until bindPresenter runs, so the calls made through ?. do nothing before binding.
     */
    private var presenter: BagPresenter? = null
    /**
     * Set only in bindPresenter. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var webViewDialog: BagWebViewDialog
    private lateinit var navigator: BagNavigator
    /**
     * Set in onFinishInflate and used by updateBagContent and the sheet listeners, so those must
     * not run before inflation finishes.
     */
    private lateinit var sheetbehaviour: BottomSheetBehavior<View>
    /**
     * A PublishSubject keeps no events, so only subscribers present at the moment of a retry click
     * receive it.
     */
    private val retrySubject = PublishSubject.create<Unit>()
    private val adapter =
            com.zalmerix.app.ui.tabhost.bag.NativeBagAdapter(
                    AnimationPreferences(
                            context
                    )
            )
    /**
     * Kept as a field so the scroll listener can ask it for the last visible item.
     */
    private val layoutManager = NativeBagLayoutManager(context)

    override fun retrySubject() = retrySubject

    /**
     * The RecyclerView is configured before the sheet listeners are added, because the scroll
     * listener reads the layout manager and adapter. BottomSheetBehavior.from throws if the price
     * sheet view has no BottomSheetBehavior inside this CoordinatorLayout.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupRecyclerView()
        sheetbehaviour = BottomSheetBehavior.from<View>(findViewById(R.id.checkout_sheet_price))
        if (!AccessibilityUtils.isAccessibilityEnabled(context)) {
            setupBottomSheetListeners()
        }
        // Each retry click is forwarded as Unit into retrySubject, which the presenter reads
        // through retrySubject().
        findViewById<NativeBagRetryView>(R.id.native_bag_retry_view).retryClicks().doOnNext { retrySubject.onNext(Unit) }.subscribe()
    }

    /**
     * The sheet and CTA are made visible first. updateBagContent may then hide them again: an
     * empty cart hides both, and an all out of stock cart hides the price sheet.
     */
    override fun showBagItems(cart: Cart, savedItems: SavedItems, countryName: String, savedItemsCarouselExpanded: Boolean) {
        adapter.updateBag(cart, savedItems, countryName, savedItemsCarouselExpanded)
        findViewById<View>(R.id.checkout_sheet_price).visibility = View.VISIBLE
        findViewById<View>(R.id.bag_sheet_cta).visibility = View.VISIBLE
        updateBagContent(cart)
    }

    private fun updateBagContent(cart: Cart) {
        // Only carts with at most two entries force a sheet state. For example, two entries with
        // accessibility off give STATE_EXPANDED, while three entries leave the state to the scroll
        // listener.
        if (cart.entries.size <= 2) {
            sheetbehaviour.state = if (!AccessibilityUtils.isAccessibilityEnabled(context)) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        }
        if (cart.entries.isEmpty()) {
            // An empty cart is shown as the empty view, with the list, sheet and CTA hidden.
            showLoginRequired()
        } else {
            findViewById<NativeBagRetryView>(R.id.native_bag_retry_view).visibility = GONE
            findViewById<ConstraintLayout>(R.id.native_bag_error_layout).visibility = GONE
            findViewById<NativeBagEmptyView>(R.id.native_bag_empty_view).visibility = GONE
            findViewById<RecyclerView>(R.id.native_bag_recycler_view).visibility = View.VISIBLE
            // Uses hasAllItemsOutOfStock, so the price sheet is hidden only when no entry is in
            // stock.
            findViewById<View>(R.id.checkout_sheet_price).visibility = if (cart.hasAllItemsOutOfStock().not()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Does nothing until bindPresenter has set the presenter.
     */
    fun getBagContents() {
        presenter?.loadBag(this)
    }

    /**
     * The collaborators are stored before attachView, so any view callback reached from attachView
     * finds navigator and webViewDialog already set.
     */
    fun bindPresenter(
        presenter: BagPresenter,
        navigator: BagNavigator,
        webViewDialog: BagWebViewDialog
    ) {
        this.presenter = presenter
        this.navigator = navigator
        this.webViewDialog = webViewDialog
        presenter.attachView(this)
    }

    override fun openPDP(code: ProductVariant) {
        // The view's canonical class name is passed along with the product variant.
        navigator.openProductDetail(code, javaClass.canonicalName)
    }

    override fun showDeliveryCountryScreen() {
        SettingsActivity.startSettingsForResult(
            context.getActivity(),
            1,
            345
        )
    }

    /**
     * Passes only the cart and country to the adapter, with no saved items or carousel flag, and
     * then applies the same visibility rules as showBagItems.
     */
    override fun refreshCart(cart: Cart, countryName: String) {
        adapter.updateEntries(cart, countryName)
        updateBagContent(cart)
    }

    override fun showSwipeIntro(shouldAnimate: Boolean) {
        adapter.setAnimateOnLoad(shouldAnimate)
    }

    override fun setBagReservationVariant(variant: CarouselVariant) {
        adapter.setCarouselVariant(variant)
    }

    override fun setBagReservationMessage(message: String?) {
        adapter.setReservationMessage(message)
    }

    /**
     * Hides the list, price sheet and CTA and leaves the empty view visible, subtitle included.
     */
    override fun showLoginRequired() {
        hideCheckoutViews()
        findViewById<NativeBagEmptyView>(R.id.native_bag_empty_view).visibility =
                View.VISIBLE
    }

    /**
     * Turns off secure checkout on the CTA. showPriceSummary turns it back on.
     */
    override fun showAllItemsOutOfStock() {
        findViewById<NativeBagSheetCTA>(R.id.bag_sheet_cta).setSecureCheckout(false)
    }

    override fun showCartSizeError() {
        showMessage(context, context.getString(R.string.add_to_bag_full_error))
    }

    /**
     * With savings present, the subtotal and savings rows are filled and the spoken description
     * names subtotal, savings and total. With null savings, those rows are hidden and only the
     * total is described.
     */
    override fun showPriceSummary(totalPrice: String, savings: String?, subtotal: String) {
        findViewById<NativeBagSheetCTA>(R.id.bag_sheet_cta).setSecureCheckout(true)
        findViewById<TextView>(R.id.bag_sheet_total_price).text = totalPrice

        // Runs before the texts are set, so the row heights it reads come from the current layout.
        updateSavingsLayout(savings != null)

        var accessibilityContentDescription = ""
        savings?.let {
            findViewById<TextView>(R.id.checkout_subtotal_value).text = subtotal
            findViewById<TextView>(R.id.checkout_savings_value).text = savings
            accessibilityContentDescription = resources.getString(R.string.accessibility_checkout_total_with_savings, subtotal, savings, totalPrice)
        } ?: run {
            accessibilityContentDescription = resources.getString(R.string.accessibility_checkout_total_without_savings, totalPrice)
        }

        // Sets the total in two places: the CTA text above and the sheet text here, which also
        // carries the screen reader description.
        findViewById<TextView>(R.id.checkout_sheet_total_price).text = totalPrice
        findViewById<TextView>(R.id.checkout_sheet_total_price).contentDescription = accessibilityContentDescription
    }

    /**
     * The dialog's button callback sends the user to home through the navigator.
     */
    override fun showStockCheck() {
        DialogManager(context).showSingleButtonDialog(
            R.string.checkout_out_of_stock_items,
            R.string.checkout_out_of_stock_items_desc,
            R.string.checkout_out_of_stock_explore_items,
            R.string.checkout_out_of_stock_close
        ) {
            navigator.showHome()
        }
    }

    /**
     * Label heights are read before their visibility changes and each is scaled by 1.5. For
     * example, with the toolbar at 168, footer 40→60 and total label 20→30, the sheet is 258 px
     * without savings. Adding subtotal 20→30 and savings 20→30 makes it 318 px. A view not yet
     * laid out reports height 0 and adds nothing.
     */
    private fun updateSavingsLayout(show: Boolean) {
        val heightScale = 1.5
        val subtotalLabelHeight = (findViewById<TextView>(R.id.checkout_subtotal_label).height * heightScale).toInt()
        val savingsLabelHeight = (findViewById<TextView>(R.id.checkout_savings_label).height * heightScale).toInt()
        val footerHeight = (findViewById<View>(R.id.checkout_sheet_footer).height * heightScale).toInt()
        val totalLabelHeight = (findViewById<TextView>(R.id.checkout_total_label).height * heightScale).toInt()

        findViewById<TextView>(R.id.checkout_subtotal_label).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.checkout_subtotal_value).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.checkout_savings_label).visibility = if (show) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.checkout_savings_value).visibility = if (show) View.VISIBLE else View.GONE

        if (show) {
            findViewById<View>(R.id.checkout_sheet_price).layoutParams.height =
                bagToolbarHeight + footerHeight + subtotalLabelHeight + savingsLabelHeight + totalLabelHeight
        } else {
            findViewById<View>(R.id.checkout_sheet_price).layoutParams.height = bagToolbarHeight + footerHeight + totalLabelHeight
        }
        // Changing layoutParams.height has no effect until a new layout pass is requested.
        findViewById<View>(R.id.checkout_sheet_price).requestLayout()
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.native_bag_loading).visibility = VISIBLE
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.native_bag_loading).visibility = GONE
    }

    /**
     * Delivery information taps from the adapter are passed through the debounceLong helper.
     */
    override fun deliveryInformationSelection(): Observable<Unit> =
            adapter.observeDeliveryInformation().debounceLong()

    override fun deliveryCountrySelection(): Observable<Unit> =
            adapter.observeDeliveryCountry().debounceLong()

    /**
     * Product taps are passed through without debouncing.
     */
    override fun productSelection(): Observable<ProductVariant> =
            adapter.observeProductSelected()

    /**
     * Promo code delete taps carry the code string and go through debounceShort.
     */
    override fun deletePromoCodeSelection(): Observable<String> =
            adapter.observeDeletePromoCode().debounceShort()

    override fun addPromoCodeSelection(): Observable<Unit> =
            adapter.observePromoCode()

    override fun displayAddPromoCodeScreen() {
        navigator.openPromoCode()
    }

    override fun carouselSwipeSelection(): Observable<Unit> =
            adapter.observeCarouselSwipe()

    override fun removeFromBagSelection(): Observable<Entry> =
            adapter.observeDeleteProduct()

    override fun editProductSelection(): Observable<ProductInfo> =
            adapter.observeChangeEditProduct()

    override fun moveToSavedItemsSelection(): Observable<Pair<String, String>> =
        adapter.observeMoveProduct()

    /**
     * Checkout taps come from the whole CTA container through RxView, so the stream's type is Any,
     * and they are debounced with debounceShort.
     */
    override fun checkoutSelection(): Observable<Any> = RxView.clicks(findViewById<View>(R.id.bag_sheet_cta_container)).debounceShort()

    override fun carouselStateSelection(): Observable<Boolean> =
            adapter.observeCarouselState()

    /**
     * Sets the dialog title first. Every redirect the dialog reports reloads the bag, and the URL
     * is loaded with the given request headers last.
     */
    override fun openWebBag(url: String, requestHeader: HashMap<String, String>) {
        webViewDialog.apply {
            setToolbarTitle(this@NativeBagView.context.getString(R.string.pdp_delivery_info))
            redirectObservable().doOnNext {
                getBagContents()
            }.subscribe()
            showUrl(url, requestHeader)
        }
    }

    /**
     * Passes the cart total and currency to the navigator, which shows the checkout.
     */
    override fun showCheckoutWebBag(totalCost: Double, currency: String) {
            navigator.showBagTotal(
                totalCost,
                currency
            )
    }

    override fun showReducedQuantityMessage() {
        showMessage(context, context.getString(R.string.reduced_quantity_bag_generic_error))
    }

    /**
     * Hides the spinner and shows a snackbar whose action casts the context to Activity and calls
     * onBackPressed.
     */
    override fun showErrorRecovery() {
        hideLoading()
        context.showSnackBar(
                context.getString(R.string.add_to_bag_out_of_stock_error_message), null) {
            (context as Activity).onBackPressed()
        }
    }

    /**
     * Logs the error, clears the list, sheet, CTA, spinner and retry view, then shows the error
     * layout with the generic header and refresh text.
     */
    override fun showGenericError() {
        Logger.logError("NativeBagView","Error in Native Bag View")
        resetBagViews()
        findViewById<ConstraintLayout>(R.id.native_bag_error_layout).visibility = View.VISIBLE
        findViewById<TextView>(R.id.native_bag_error_header).text =
                resources.getString(R.string.web_view_error_header)
        findViewById<TextView>(R.id.native_bag_error_body).text =
                resources.getString(R.string.error_refresh_bag)
    }

    /**
     * The no-network message is always shown. The full-screen error layout replaces the bag only
     * when checkNetworkNotifier is true; otherwise the current content stays on screen.
     */
    override fun showRetryError(checkNetworkNotifier: Boolean) {
        showNoNetworkError(context)
        hideLoading()
        if (checkNetworkNotifier) {
            resetBagViews()
            findViewById<ConstraintLayout>(R.id.native_bag_error_layout).visibility =
                    VISIBLE
            findViewById<TextView>(R.id.native_bag_error_header).text =
                    resources.getString(R.string.no_network_state_empty_screen_header)
            findViewById<TextView>(R.id.native_bag_error_body).text =
                    resources.getString(R.string.no_network_state_empty_screen_body)
        }
    }

    override fun showMoveProductToSavedItemDialog() {
        showMovedToSavedItems(context, resources.getString(R.string.move_to_saved_items_success))
    }

    /**
     * Shows the message attached to this view and leaves all layouts as they are.
     */
    override fun showGenericError(resId: Int) {
        showViewMessage(this, resources.getString(resId))
    }

    /**
     * Launches login for result from the host activity, tagged with the merged bag fragment
     * string.
     */
    override fun showCheckoutDialog() {
        LoginActivity.launchForResult(
                context.getActivity(),
                346,
                "MAIN_MERGED_BAG_FRAGMENT"
        )
    }

    /**
     * After the sign-in dialog reports a bag state, the bag is reloaded and the state is handed to
     * the presenter. Errors are logged and shown through the full-screen generic error.
     */
    override fun showCheckoutWithGender(gender: Gender) {
        SignInToCheckOutDialog(context, gender).awaitLogin()
            .subscribe(
                { bagState ->
                    getBagContents()
                    presenter?.setMergeBagState(bagState)
                },
                { error ->
                    Logger.logException("NativeBagView",error,"Unexpected error happened")
                    showGenericError()
                })
    }

    /**
     * Casts the context to TabHostActivity to reset the action bar title to the bag title after
     * the timeout message.
     */
    fun showCheckoutTimedOut() {
        showBagTimeout(context, resources.getString(R.string.bag_checkout_timed_out), view = this)
        (context as TabHostActivity).supportActionBar?.setTitle(resources.getString(R.string.bag_title))
    }

    /**
     * Like showCheckoutTimedOut, this needs the context to be a TabHostActivity for the title
     * reset.
     */
    fun showCountryChanged() {
        com.zalmerix.app.base.ui.view.widget.showCountryChanged(context, resources.getString(R.string.bag_checkout_country_changed), view = this)
        (context as TabHostActivity).supportActionBar?.setTitle(resources.getString(R.string.bag_title))
    }

    /**
     * Shared by the error states: hides the list, price sheet, CTA, loading overlay and retry
     * view.
     */
    private fun resetBagViews() {
        hideCheckoutViews()
        hideLoading()
        hideRetryView()
    }

    private fun hideRetryView() {
        findViewById<NativeBagRetryView>(R.id.native_bag_retry_view).visibility = GONE
    }

    /**
     * Same as showLoginRequired, except the empty view's subtitle is hidden.
     */
    override fun showLoginScreen() {
        hideCheckoutViews()
        findViewById<NativeBagEmptyView>(R.id.native_bag_empty_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.native_bag_empty_subtitle).visibility = GONE
    }

    override fun showMergeError() {
        DialogManager(context).showSingleButtonDialog(
            R.string.bag_checkout_merge_bag_failed_title,
            R.string.bag_checkout_merge_bag_failed_desc,
            R.string.bag_checkout_merge_bag_failed_ok,
            -1
        ) { }
    }

    /**
     * Continue goes to checkout with the cart's total value and currency. Cancel asks the
     * presenter to reload the bag.
     */
    override fun showConfirmationChangesDialog(cart: Cart) {
        DialogManager(context).showDialogWithActions(
            R.string.bag_checkout_changes_title,
            R.string.bag_checkout_changes_description,
            R.string.bag_checkout_changes_continue,
            R.string.bag_checkout_changes_cancel,
            { showCheckoutWebBag(cart.totalPrice.value, cart.totalPrice.currency) },
            { presenter?.loadBag(this) }
        )
    }

    override fun showMergeSuccess() {
        DialogManager(context).showSingleButtonDialog(
            R.string.bag_checkout_after_sign_in_title,
            R.string.bag_checkout_after_sign_in_desc,
            R.string.bag_checkout_after_sign_in_ok,
            -1
        ) { }
    }

    /**
     * Confirming the dialog continues to checkout with this cart's totals.
     */
    override fun showOutOfStockItemsDialog(cart: Cart) {
        DialogManager(context).showSingleButtonDialog(
            R.string.bag_checkout_out_of_stock_title,
            R.string.bag_checkout_out_of_stock_description,
            R.string.bag_checkout_out_of_stock_continue,
            R.string.bag_checkout_out_of_stock_cancel
        ) { showCheckoutWebBag(cart.totalPrice.value, cart.totalPrice.currency) }
    }

    /**
     * Asks the adapter to refresh the entry with the given id.
     */
    override fun resetSelection(entryId: String) {
        adapter.refreshEntry(entryId)
    }

    /**
     * Every scroll clears the adapter's selection. If the last visible child is the product footer
     * and deltaY is positive, the sheet expands; any other laid-out child collapses it. When no
     * view is found at that position, the state is left unchanged.
     */
    private fun setupBottomSheetListeners() {
        findViewById<RecyclerView>(R.id.native_bag_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, deltaY: Int) {
                adapter.resetSelection()
                val childView =
                        layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())
                if (childView != null) {
                    if (childView is NativeBagProductFooterView && deltaY > 0) {
                        sheetbehaviour.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        sheetbehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }
            }
        })

        // When expanded, the footer fades to alpha 0. Any other state makes the footer visible and
        // fades it to alpha 1, so visibility is only ever set back to VISIBLE here.
        sheetbehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            private var lastOffset = 0.0f
            private val threshold = 0.5
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    animateFooter(bottomSheet, 0.0f)
                } else {
                    bottomSheet.findViewById<View>(R.id.checkout_sheet_footer)
                            .visibility = View.VISIBLE
                    animateFooter(bottomSheet, 1.0f)
                }
            }

            // ViewPropertyAnimator starts on its own, so callers can ignore the returned animator.
            private fun animateFooter(
                bottomSheet: View,
                alpha: Float
            ): ViewPropertyAnimator {
                val animator = bottomSheet.findViewById<View>(R.id.checkout_sheet_footer)
                        .animate().alpha(alpha)
                animator.duration = 200L
                return animator
            }

            // lastOffset holds the previous offset, which gives the direction of travel. For
            // example, 0.2→0.3 (below half, rising) animates the CTA out, 0.8→0.7 (above half,
            // falling) animates it in, and 0.3→0.2 does nothing. An offset of exactly 0.5 triggers
            // neither branch.
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                if (slideOffset < threshold && slideOffset > lastOffset) {
                    findViewById<NativeBagSheetCTA>(R.id.bag_sheet_cta).animateOut()
                } else if (slideOffset > threshold && slideOffset < lastOffset) {
                    findViewById<NativeBagSheetCTA>(R.id.bag_sheet_cta).animateIn()
                }

                lastOffset = slideOffset
            }
        })
    }

    /**
     * The layout manager is set before the adapter, with single selection. A pool limit of 0 for
     * nonRecycledViewType keeps views of that type out of the recycled pool.
     */
    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.native_bag_recycler_view).layoutManager = layoutManager
        adapter.setSelectionMode(SelectionHolder.SelectionMode.Single)
        findViewById<RecyclerView>(R.id.native_bag_recycler_view).recycledViewPool.setMaxRecycledViews(com.zalmerix.app.ui.tabhost.bag.NativeBagAdapter.nonRecycledViewType(), 0)
        findViewById<RecyclerView>(R.id.native_bag_recycler_view).adapter = adapter
    }

    /**
     * Hides the list, price sheet and CTA without showing any replacement view. Callers choose
     * what to show instead.
     */
    private fun hideCheckoutViews() {
        findViewById<RecyclerView>(R.id.native_bag_recycler_view).visibility =
                GONE
        findViewById<View>(R.id.checkout_sheet_price).visibility = GONE
        findViewById<View>(R.id.bag_sheet_cta).visibility = GONE
    }

    fun showPromoApplied() {
        showPromoCodeAdded(context, context.getString(R.string.promo_code_applied_message))
    }

    override fun showPromoCodeDeleted() {
        showPromoCodeDeletedMessage(context, context.getString(R.string.promo_code_deleted_message))
    }

    /**
     * Forwards the merged bag state to the presenter, and does nothing before bindPresenter.
     */
    fun setMergeBagState(mergeBagState: BagStates.BagState) {
        presenter?.setMergeBagState(mergeBagState)
    }

    fun showWebViewError() {
        showHttpErrorMessage(context, context.getString(R.string.bag_checkout_webview_http_error))
    }

    /**
     * Behaves the same as getBagContents: a bag load that is skipped when no presenter is bound.
     */
    fun retryBagLoad() {
        presenter?.loadBag(this)
    }

    override fun removeSavedItem(savedItemProductCode: ProductCode) {
        adapter.removeSavedItem(savedItemProductCode)
    }
    /**
     * Passes the visibility flag to the adapter's setSavedItemsFirst.
     */
    override fun setNewSavedItemsCarouselStatus(isVisible: Boolean) {
        adapter.setSavedItemsFirst(isVisible)
    }

    companion object
}
