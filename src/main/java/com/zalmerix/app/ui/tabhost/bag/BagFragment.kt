/*
 * Shows the shopping bag: a list of cart entries and saved items fed by BagViewModel, with a
 * bottom sheet holding the checkout price summary. onCreate injects dependencies, onCreateView
 * inflates the binding and wires the view model and toolbar, and onViewCreated sets up the list,
 * the scroll-driven sheet and the LiveData observers, in that order. Bag state updates push data
 * into the shared NativeBagAdapter and then set the sheet state. One-shot events are taken once
 * through getContentIfNotHandled and sent on to adapter calls, snackbars or dialogs, whose buttons
 * call back into the view model. onResume reloads the bag each time, and onDestroyView clears the
 * view model's disposables.
 */
package com.zalmerix.app.ui.tabhost.bag

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.ViewModelFragment
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.base.ui.view.widget.SelectionHolder
import com.zalmerix.app.base.ui.view.widget.getActionBarSize
import com.zalmerix.app.base.ui.view.widget.showBagTimeout
import com.zalmerix.app.base.ui.view.widget.showCheckoutError
import com.zalmerix.app.base.ui.view.widget.showCountryChanged
import com.zalmerix.app.base.ui.view.widget.showMessage
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.base.ui.view.widget.showMovedToSavedItems
import com.zalmerix.app.base.ui.view.widget.showPromoCodeAdded
import com.zalmerix.app.base.ui.view.widget.showPromoCodeRemoved
import com.zalmerix.app.binding.FragmentBagBinding
import com.zalmerix.app.binding.OrderSummaryBinding
import com.zalmerix.app.viewmodel.ViewModelFactory
import com.zalmerix.app.ui.login.signin.SignInToCheckOutDialog
import com.zalmerix.app.ui.tabhost.bag.action.BagAction
import com.zalmerix.app.ui.tabhost.bag.action.BagEvent
import com.zalmerix.app.ui.tabhost.bag.action.BagNotice
import com.zalmerix.app.ui.tabhost.bag.action.CartBagEvent
import com.zalmerix.app.ui.tabhost.bag.action.DeliveryInfoBagEvent
import com.zalmerix.app.ui.tabhost.bag.action.GenderBagEvent
import com.zalmerix.app.ui.tabhost.bag.action.RemoveSavedItemAction
import com.zalmerix.app.ui.tabhost.bag.action.BagStringAction
import com.zalmerix.app.ui.tabhost.bag.action.ReservationVariantAction
import com.zalmerix.app.ui.tabhost.bag.action.SwipeIntroAction
import com.zalmerix.app.ui.tabhost.bag.state.BagData
import com.zalmerix.app.ui.tabhost.bag.state.BagErrorData
import com.zalmerix.app.ui.tabhost.bag.state.BagErrorType
import com.zalmerix.app.ui.tabhost.bag.views.BagWebViewDialog
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagProductFooterView
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagSheetCTA
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.AnimationPreferences
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.settings.Gender
import com.tigerspike.newlook.R
import javax.inject.Inject

/**
 * Implements BagView, so showItems, showPromoCodeApplied and showMergeSuccess can be driven from
 * outside as well as by the observers below.
 */
class BagFragment : ViewModelFragment(), BagView {

    companion object {
        @JvmStatic
        fun newInstance(): BagFragment {
            return BagFragment()
        }
    }

    /**
     * Injected in onCreate and reused for every delivery-info request in showDeliveryInfo.
     */
    @Inject
    lateinit var webViewDialog: BagWebViewDialog

    /**
     * Consumed by the viewModels delegate, so injection must finish before bagViewModel is first
     * read.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    /**
     * Set in onCreateView; any access before that, including from observers, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentBagBinding
    /**
     * Assigned in onViewCreated before bindObservers, so the state observer can always reach it
     * through updateSheetState.
     */
    private lateinit var sheetbehaviour: BottomSheetBehavior<View>

    /**
     * Resolves the action bar size attribute to pixels and scales it by 1.5, truncating; for
     * example 112 px becomes 168 px. It is lazy, so it is computed once on first use and needs an
     * attached context.
     */
    private val peekHeight by lazy {
        (TypedValue.complexToDimensionPixelSize(requireContext().getActionBarSize().data, resources.displayMetrics) * 1.5).toInt()
    }

    /**
     * Lazy so the context exists when it is built; the same adapter instance is kept for the
     * fragment's lifetime and reused if the view is recreated.
     */
    private val presenter by lazy {
        val preferences = AnimationPreferences(requireContext())
        NativeBagAdapter(preferences)
    }

    /**
     * Scoped to this fragment and built by the injected factory on first access.
     */
    private val bagViewModel by viewModels<BagViewModel> { viewModelFactory }

    override fun getViewModel(): BagViewModel {
        return bagViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate and before any view code touches bagViewModel or
        // webViewDialog.
        injectDependencies()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bag, container, false)

        _binding.apply {
            viewModel = bagViewModel
            bagNoItemsBinding.setViewModel(viewModel)
            checkoutPriceBinding.setBag(viewModel)

            // Lets LiveData expressions in the layout follow the view lifecycle rather than the
            // fragment's.
            setLifecycleOwner(viewLifecycleOwner)
            // Assumes the fragment is hosted by a BaseActivity; any other host throws
            // ClassCastException.
            val host: BaseActivity = context as BaseActivity
            host.setSupportActionBar(toolbarBinding.toolbar)
            // The title is instead set directly on the toolbar in onViewCreated.
            host.supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding.toolbarBinding.toolbar.title = getString(R.string.bag_title)
        // Predictive item animations are turned off; this same instance is shared with the scroll
        // listener to find the last visible row.
        val layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        setupRecyclerView(layoutManager)
        // BottomSheetBehavior.from throws IllegalArgumentException unless the checkout CTA root is
        // a CoordinatorLayout child with a bottom sheet behavior.
        sheetbehaviour = BottomSheetBehavior.from(_binding.checkoutCtaBinding.root)
        // With accessibility on, the sheet gets no scroll-driven expand or collapse and no shadow
        // or price animations.
        if (!AccessibilityUtils.isAccessibilityEnabled(requireContext())) {
            setupBottomSheet(layoutManager)
        }
        bindObservers()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including a return from dialogs or other screens.
        bagViewModel.loadBagAndSavedItemsData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only disposables are cleared; the view model itself outlives the view.
        bagViewModel.clearDisposables()
    }

    private fun bindObservers() {
        // Both handlers ignore null parts, so a state carrying only bag data or only error data is
        // handled safely.
        bagViewModel.state.observe(viewLifecycleOwner) {
            showTab(it.bagData)
            navigateToDestination(it.errorData)
        }

        // Despite its name, this stream carries lists of BagAction for the adapter; consuming each
        // event once stops replays after the view is recreated.
        bagViewModel.errorEvents.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                handleBagItems(it)
            }
        }

        bagViewModel.bannerEvents.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                showSnackbar(it)
            }
        }

        bagViewModel.actionEvents.observe(viewLifecycleOwner) {
            it.getContentIfNotHandled()?.let {
                handleBagStatus(it)
            }
        }

        bagViewModel.viewState.observe(viewLifecycleOwner) {
            // Both flags must be true to show the summary; otherwise the views become INVISIBLE
            // and keep their layout space.
            if (it.checkoutSheetPriceVisible && it.checkoutSheetCtaVisible) {
                _binding.checkoutCtaBinding.root.visibility = View.VISIBLE
                _binding.checkoutPriceBinding.root.visibility = View.VISIBLE
                // Savings are passed only when not 0.0; a zero or null totalSavings gives null,
                // which hides the subtotal and savings rows.
                it.cart?.let { cart -> setPrices(cart.totalPrice.formattedValue, cart.totalSavings?.formattedValue.takeIf { cart.totalSavings?.value != 0.0 }, cart.subTotal.formattedValue) }
            } else {
                _binding.checkoutCtaBinding.root.visibility = View.INVISIBLE
                _binding.checkoutPriceBinding.root.visibility = View.INVISIBLE
                // With the sheet hidden but a cart present, the secure-checkout state is switched
                // off.
                it.cart?.let {
                    (_binding.checkoutPriceBinding.root as NativeBagSheetCTA).setSecureCheckout(false)
                }
            }
        }

        // Hands the shared adapter to the view model after every observer is registered.
        bagViewModel.bindAdapter(presenter)
    }

    private fun injectDependencies() {
        val activity: BaseActivity = getActivity() as BaseActivity
        // Builds the bag subcomponent from the activity's app component and fills the @Inject
        // fields.
        activity.getAppComponent().bagSubcomponent(BagComponent.BagFactory(activity)).inject(this)
    }

    private fun setupRecyclerView(layoutManager: LinearLayoutManager) {
        // Single selection mode; scrolling clears the selection through resetSelection.
        presenter.setSelectionMode(SelectionHolder.SelectionMode.Single)
        (_binding.bagItemsList).apply {
            this.layoutManager = layoutManager
            // A pool size of 0 means views of this type are never recycled and are always created
            // fresh.
            recycledViewPool.setMaxRecycledViews(NativeBagAdapter.nonRecycledViewType(), 0)
            adapter = presenter
        }
    }

    private fun setupBottomSheet(layoutManager: LinearLayoutManager) {
        // On each scroll the selection resets. If the last visible row is the product footer and
        // the list moves down (dy > 0), the sheet expands; otherwise it collapses. With no view at
        // that position the state is left alone.
        _binding.bagItemsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                presenter.resetSelection()
                layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition())?.let {
                    if (it is NativeBagProductFooterView && dy > 0) {
                        sheetbehaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
                    } else {
                        sheetbehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                }
            }
        })

        sheetbehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // 0.5 marks the sheet's halfway point, and lastOffset keeps the previous offset so
            // onSlide can tell the direction.
            private val threshold = 0.5
            private var lastOffset = 0f
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val shadow = _binding.checkoutCtaBinding.shadow
                // Expanded fades the shadow to 0 without hiding it; every other state makes it
                // visible and fades it back to 1.
                when {
                    newState == BottomSheetBehavior.STATE_EXPANDED -> {
                        fadeShadow(shadow, 0f)
                    }
                    else -> {
                        shadow.visibility = View.VISIBLE
                        fadeShadow(shadow, 1F)
                    }
                }
            }

            fun fadeShadow(shadow: View, alpha: Float): ViewPropertyAnimator {
                // ViewPropertyAnimator starts on its own, so callers need not start the returned
                // animator.
                val anim = shadow.animate().alpha(alpha)
                anim.duration = 200L
                return anim
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Below half and rising (opening) animates the price CTA out; above half and
                // falling (closing) animates it in. For example 0.3 after 0.2 animates out and 0.7
                // after 0.8 animates in, while exactly 0.5 does neither.
                if (slideOffset < threshold && slideOffset > lastOffset) {
                    (_binding.checkoutPriceBinding.root as NativeBagSheetCTA).animateOut()
                } else if (slideOffset > threshold && slideOffset < lastOffset) {
                    (_binding.checkoutPriceBinding.root as NativeBagSheetCTA).animateIn()
                }
                lastOffset = slideOffset
            }
        })
    }

    private fun setPrices(price: String, savings: String?, subtotalPrice: String) {
        Logger.log("BagMVVMFragment", "setPrices $price, $savings, $subtotalPrice")
        (_binding.checkoutPriceBinding.root as NativeBagSheetCTA).setSecureCheckout(true)
        val summary = _binding.checkoutCtaBinding
        summary.apply {
            // The total price is written into the summary's delivery value field.
            deliveryValue.text = price
            // Resizes the summary for the presence of savings using the labels' current heights,
            // before the texts below change.
            updateSubTotalSection(savings != null, summary)
            // With savings, the subtotal and savings fields are filled and the longer
            // accessibility text names subtotal, savings and total.
            val accessibilityString = savings?.let {
                subtotalValue.text = subtotalPrice
                savingsValue.text = it
                resources.getString(R.string.accessibility_checkout_total_with_savings, subtotalPrice, savings, price)
            } ?: run {
                subtotalValue.text = ""
                savingsValue.text = ""
                resources.getString(R.string.accessibility_checkout_total_without_savings, price)
            }

            _binding.checkoutPriceBinding.checkoutSheetCtaTotalPrice.apply {
                text = price
                contentDescription = accessibilityString
            }
        }
    }

    private fun updateSubTotalSection(visible: Boolean, summary: OrderSummaryBinding) {
        Logger.log("BagMVVMFragment", "displaySubTotalSection $visible")
        // Each margin is 1.5 times a view's measured height at call time, such as 40 px giving 60
        // px; before the first layout these heights are 0.
        val subtotalHeightLabelMargin = (summary.subtotalLabel.height * 1.5).toInt()
        val savingsHeightLabelMargin = (summary.savingsLabel.height * 1.5).toInt()
        val shadowViewHeightLabelMargin = (summary.shadow.height * 1.5).toInt()
        val deliveryHeightLabelMargin = (summary.deliveryLabel.height * 1.5).toInt()

        summary.subtotalLabel.visibility = if (visible) View.VISIBLE else View.GONE
        summary.subtotalValue.visibility = if (visible) View.VISIBLE else View.GONE
        summary.savingsLabel.visibility = if (visible) View.VISIBLE else View.GONE
        summary.savingsValue.visibility = if (visible) View.VISIBLE else View.GONE

        if (visible) {
            // With savings, the height is peekHeight plus the shadow, subtotal, savings and
            // delivery margins; without them it is peekHeight plus the shadow and delivery margins
            // only.
            summary.root.layoutParams.height = peekHeight + shadowViewHeightLabelMargin + subtotalHeightLabelMargin + savingsHeightLabelMargin + deliveryHeightLabelMargin
        } else {
            summary.root.layoutParams.height = peekHeight + shadowViewHeightLabelMargin + deliveryHeightLabelMargin
        }
        // The new height takes effect only after a layout pass.
        summary.root.requestLayout()
    }

    private fun showMessageTexts(@StringRes titleRes: Int?, @StringRes descriptionRes: Int?) {
        // The no-network message always shows; the error container texts change only when both
        // resources are given.
        showNoNetworkError(requireContext())
        if ((titleRes != null) && (descriptionRes != null)) {
            with(_binding.errorContainerBinding) {
                errorTitle.text = getString(titleRes)
                errorDescription.text = getString(descriptionRes)
            }
        }
    }

    private fun setMessageTexts(@StringRes titleRes: Int, @StringRes descriptionRes: Int) {
        with(_binding.errorContainerBinding) {
            errorTitle.text = getString(titleRes)
            errorDescription.text = getString(descriptionRes)
        }
    }

    private fun navigateToDestination(errorData: BagErrorData?) {
        errorData?.apply {
            when (type) {
                // GENERIC needs both resources non-null, or !! throws NullPointerException. Types
                // other than GENERIC and NETWORK are ignored.
                BagErrorType.GENERIC -> setMessageTexts(titleRes!!, descriptionRes!!)
                BagErrorType.NETWORK -> showMessageTexts(titleRes, descriptionRes)
                else -> Unit
            }
        }
    }

    private fun updateSheetState(cart: Cart) {
        // A cart of 0 to 2 entries forces the sheet expanded, or collapsed when accessibility is
        // enabled.
        if (cart.entries.size <= 2) {
            sheetbehaviour.setState(if (!AccessibilityUtils.isAccessibilityEnabled(requireContext())) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED)
        }
        // An empty cart asks the view model to process bag contents; otherwise it shows the
        // checkout state for this cart.
        if (cart.entries.isEmpty()) {
            bagViewModel.processBagContents()
        } else {
            bagViewModel.showCheckoutState(cart)
        }
    }

    override fun showItems(state: BagStates.BagState) {
        // Each handled state maps to one view model call, and all other states are ignored.
        when (state) {
            BagStates.BagState.TIMED_OUT_BAG -> bagViewModel.showBagTimedOut()
            BagStates.BagState.REFRESH_BAG -> bagViewModel.getBagContents()
            BagStates.BagState.COUNTRY_CHANGED_BAG -> bagViewModel.showCountryChanged()
            BagStates.BagState.CHECKOUT_ERROR -> bagViewModel.showCheckoutError()
            else -> {
            }
        }
    }

    override fun showPromoCodeApplied() {
        bagViewModel.showPromoCodeAdded()
    }

    override fun showMergeSuccess() {
        DialogManager(context).showSingleButtonDialog(R.string.bag_checkout_after_sign_in_title, R.string.bag_checkout_after_sign_in_desc, R.string.bag_checkout_after_sign_in_ok, -1) {
            //no-op
        }
    }

    private fun handleBagItems(bagActions: List<BagAction<*>>) {
        // Each action is cast to the subclass its type implies, and a mismatch throws
        // ClassCastException. A null value skips that action. Both the swipe-intro and
        // carousel-status types use SwipeIntroAction.
        for (action in bagActions) {
            when (action.type) {
                BagAction.BagActionType.SHOW_SWIPE_INTRO -> (action as SwipeIntroAction).value?.let { presenter.setAnimateOnLoad(it) }
                BagAction.BagActionType.UPDATE_SAVED_ITEMS_CAROUSEL_STATUS -> (action as SwipeIntroAction).value?.let { presenter.setSavedItemsFirst(it) }
                BagAction.BagActionType.REMOVE_SAVED_ITEM -> (action as RemoveSavedItemAction).value?.let { presenter.removeSavedItem(it) }
                BagAction.BagActionType.RESET_SELECTION -> (action as BagStringAction).value?.let { presenter.refreshEntry(it) }
                BagAction.BagActionType.UPDATE_BAG_RESERVATION_VARIANT -> (action as ReservationVariantAction).value?.let { presenter.setCarouselVariant(it) }
                BagAction.BagActionType.UPDATE_BAG_RESERVATION_MESSAGE -> (action as BagStringAction).value?.let { presenter.setReservationMessage(it) }
            }
        }
    }

    private fun handleBagStatus(bagEvent: BagEvent<*>) {
        // Events carrying data are cast to their event subclass, and null data means no dialog or
        // navigation.
        when (bagEvent.kind) {
            BagEvent.BagEventKind.REVIEW -> {
                // showMergeSuccess shows the check-out-after-sign-in dialog.
                showMergeSuccess()
            }
            BagEvent.BagEventKind.CONFIRMATION_CHANGES -> {
                (bagEvent as CartBagEvent).data?.let { showChangesDialog(it) }
            }

            BagEvent.BagEventKind.ALL_ITEMS_OUT_OF_STOCK -> {
                showOutOfStockItemsDialog()
            }

            BagEvent.BagEventKind.ITEMS_OUT_OF_STOCK -> {
                (bagEvent as CartBagEvent).data?.let { showOutOfStockCartDialog(it) }
            }

            BagEvent.BagEventKind.MERGE_BAG_FAIL -> {
                showMergeBagFailedDialog()
            }

            BagEvent.BagEventKind.PICK_A_PATH -> {
                (bagEvent as GenderBagEvent).data?.let { startLogin(it) }
            }

            BagEvent.BagEventKind.DELIVERY_INFORMATION -> {
                (bagEvent as DeliveryInfoBagEvent).data?.let { showDeliveryInfo(it.url, it.requestHeaders) }
            }
        }
    }

    fun showSnackbar(snackbarData: BagNotice) {
        with(requireContext()) {
            when (snackbarData.type) {
                BagNotice.BagNoticeType.PROMO_CODE_ADDED -> {
                    showPromoCodeAdded(this, getString(R.string.promo_code_applied_message))
                }
                BagNotice.BagNoticeType.PROMO_CODE_REMOVED -> {
                    showPromoCodeRemoved(this, getString(R.string.promo_code_deleted_message))
                }
                BagNotice.BagNoticeType.REDUCED_QUANTITY -> {
                    showMessage(this, getString(R.string.reduced_quantity_bag_generic_error))
                }
                BagNotice.BagNoticeType.MOVE_PRODUCT_TO_SAVED_ITEMS -> {
                    showMovedToSavedItems(this, resources.getString(R.string.move_to_saved_items_success))
                }
                BagNotice.BagNoticeType.OVERSIZED_BAG -> {
                    showMessage(this, getString(R.string.add_to_bag_full_error))
                }
                BagNotice.BagNoticeType.ERROR_BANNER -> {
                    // The banner value is turned into a string resource id before lookup.
                    snackbarData.value?.toInt()?.let {
                        showMessage(this, getString(it))
                    }
                }
                BagNotice.BagNoticeType.OUT_OF_STOCK -> snackbarData.value?.let { showMessage(this, getString(it)) }
                // Timeout and country-change notices are anchored to the coordinator layout.
                BagNotice.BagNoticeType.BAG_TIMED_OUT -> showBagTimeout(this, resources.getString(R.string.bag_checkout_timed_out), _binding.coordinatorLayout)
                BagNotice.BagNoticeType.COUNTRY_CHANGED -> showCountryChanged(this, resources.getString(R.string.bag_checkout_country_changed), _binding.coordinatorLayout)
                BagNotice.BagNoticeType.CHECKOUT_ERROR -> showCheckoutError(this, getString(R.string.bag_checkout_webview_http_error))
            }
        }
    }

    private fun showTab(bag: BagData?) {
        bag?.apply {
            // With saved items present, the adapter gets the full bag, including the carousel's
            // expanded flag; otherwise only cart entries are updated. Either way the sheet state
            // follows.
            if (savedItems != null) {
                presenter.updateBag(cart, savedItems, countryName, isSavedItemsCarouselExpanded)
            } else {
                presenter.updateEntries(cart, countryName)
            }
            updateSheetState(cart)
        }
    }

    fun showOutOfStockItemsDialog() {
        DialogManager(context).showSingleButtonDialog(R.string.checkout_out_of_stock_items, R.string.checkout_out_of_stock_items_desc, R.string.checkout_out_of_stock_explore_items, R.string.checkout_out_of_stock_close) {
            // The explore button sends the user to explore through the view model.
            bagViewModel.navigateToExplore()
        }
    }

    internal fun showChangesDialog(cart: Cart) {
        DialogManager(context).showDialogWithActions(R.string.bag_checkout_changes_title, R.string.bag_checkout_changes_description, R.string.bag_checkout_changes_continue, R.string.bag_checkout_changes_cancel, {
            // Continue goes to checkout with the cart's total value and currency; cancel reloads
            // the bag contents.
            bagViewModel.navigateToCheckout(cart.totalPrice.value, cart.totalPrice.currency)
        }, {
            bagViewModel.getBagContents()
        })
    }

    internal fun showOutOfStockCartDialog(cart: Cart) {
        DialogManager(context).showDialogWithActions(R.string.bag_checkout_out_of_stock_title, R.string.bag_checkout_out_of_stock_description, R.string.bag_checkout_out_of_stock_continue, R.string.bag_checkout_out_of_stock_cancel, {
            // Same choices as the changes dialog: checkout with the cart total, or a bag reload.
            bagViewModel.navigateToCheckout(cart.totalPrice.value, cart.totalPrice.currency)
        }, {
            bagViewModel.getBagContents()
        })
    }

    fun showMergeBagFailedDialog() {
        DialogManager(context).showSingleButtonDialog(R.string.bag_checkout_merge_bag_failed_title, R.string.bag_checkout_merge_bag_failed_desc, R.string.bag_checkout_merge_bag_failed_ok, -1) {
            // no-op
        }
    }

    internal fun startLogin(gender: Gender) {
        val signInToCheckOutDialog = SignInToCheckOutDialog(requireContext(), gender)
        // The disposable from awaitLogin goes to the view model's observeMergeBag.
        val disposable = signInToCheckOutDialog.awaitLogin()
        bagViewModel.observeMergeBag(disposable)
    }

    internal fun showDeliveryInfo(url: String, requestHeaders: HashMap<String, String>) {
        // The title is set before the URL is shown, and the dialog's redirect stream is handed to
        // the view model.
        webViewDialog.setToolbarTitle(requireContext().getString(R.string.pdp_delivery_info))
        webViewDialog.showUrl(url, requestHeaders)
        bagViewModel.observeRedirect(webViewDialog.redirectObservable())
    }
}
