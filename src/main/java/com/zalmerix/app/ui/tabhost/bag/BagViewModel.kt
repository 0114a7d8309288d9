/*
 * Drives the shopping bag screen: it turns bag and saved-items results into BagViewState through
 * reduce, and publishes checkout prices, navigation events, dialog events, banners and a growing
 * list of bag actions on separate LiveData streams. Work comes in three ways: adapter interactions
 * subscribed in bindAdapter, Rx sources passed to observeMergeBag and observeRedirect, and public
 * calls such as loadBagAndSavedItemsData and proceedToCheckout. Suspending repository calls run in
 * viewModelScope and return Result values. Each Failure goes to handleError, which picks a banner,
 * an error state or a cached-bag fallback based on the BagOperation that failed. Rx subscriptions
 * share one CompositeDisposable, and only clearDisposables releases it.
 */
package com.zalmerix.app.ui.tabhost.bag

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.CardInteraction
import com.zalmerix.analytics.CheckoutModel
import com.zalmerix.analytics.PromoCodeModel
import com.zalmerix.app.base.ui.Destination
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.CarouselVariant
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.destination.ActivityEvent
import com.zalmerix.app.base.ui.destination.TabEvent
import com.zalmerix.app.base.ui.destination.DestinationEvent
import com.zalmerix.app.base.ui.destination.LoginEvent
import com.zalmerix.app.base.ui.destination.ToastEvent
import com.zalmerix.app.base.ui.contract.EventList
import com.zalmerix.app.base.ui.contract.BaseViewModel
import com.zalmerix.app.base.ui.contract.Event
import com.zalmerix.app.remoteconfig.BagReservationMessage
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.promocode.PromoCodeActivity
import com.zalmerix.app.ui.tabhost.bag.action.BagAction
import com.zalmerix.app.ui.tabhost.bag.action.BagEvent
import com.zalmerix.app.ui.tabhost.bag.action.BagNotice
import com.zalmerix.app.ui.tabhost.bag.action.BagRequest
import com.zalmerix.app.ui.tabhost.bag.action.BagStringAction
import com.zalmerix.app.ui.tabhost.bag.action.CartBagEvent
import com.zalmerix.app.ui.tabhost.bag.action.GenderBagEvent
import com.zalmerix.app.ui.tabhost.bag.action.RemoveSavedItemAction
import com.zalmerix.app.ui.tabhost.bag.action.ReservationVariantAction
import com.zalmerix.app.ui.tabhost.bag.action.SwipeIntroAction
import com.zalmerix.app.ui.tabhost.bag.action.DeliveryInfoBagEvent
import com.zalmerix.app.ui.tabhost.bag.state.BagData
import com.zalmerix.app.ui.tabhost.bag.state.BagEffect
import com.zalmerix.app.ui.tabhost.bag.state.BagErrorType
import com.zalmerix.app.ui.tabhost.bag.state.BagViewState
import com.zalmerix.app.ui.tabhost.bag.state.CheckoutPricesViewState
import com.zalmerix.app.ui.tabhost.bag.views.ProductInfo
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.app.util.debounceLong
import com.zalmerix.app.util.debounceShort
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.CartNotFoundException
import com.zalmerix.domain.data.nativeBag.CartSizeException
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.nativeBag.EntryNotFoundException
import com.zalmerix.domain.data.nativeBag.InvalidCouponException
import com.zalmerix.domain.data.nativeBag.InvalidProductException
import com.zalmerix.domain.data.nativeBag.OutOfStockItemException
import com.zalmerix.domain.data.nativeBag.getTotalNumberOfItems
import com.zalmerix.domain.data.register.MergeBag
import com.zalmerix.domain.data.saveditems.InvalidSavedItemsException
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.settings.CountryCodeUtils
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.promocode.PromoCodeRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.HashMap
import kotlin.properties.Delegates

/**
 * Several of the constructor's dependencies are read with `!!` further down (country name, gender,
 * app site, language, website). Settings missing any of these make the matching path throw rather
 * than show an error state.
 */
class BagViewModel(
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val abTestManager: AbTestManager,
    private val remoteConfigValues: RemoteConfig,
    private val analyticsManager: AnalyticsManager,
    private val userSettingsManager: UserSettingsManager,
    private val cryptographyManager: CryptographyManager,
    private val bagService: BagService,
    private val webViewUtils: WebUrlBuilder,
    private val settingsRepository: SettingsStore,
    private val savedItemsRepository: SavedItemsRepository,
    private val promoCodeRepository: PromoCodeRepository,
    private val authTokenRepository: AuthenticationTokenRepository,
    pushNotificationsManager: PushNotificationsManager
) : BaseViewModel<BagViewState, BagEffect>(BagViewState()) {
    /**
     * Collects every subscription made in bindAdapter, observeMergeBag and observeRedirect. The
     * field is private, so clearDisposables is the only way to release them.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds an accumulating EventList of BagAction values rather than a single event. Actions
     * posted before the view observes, such as those queued from init, are still there when it
     * subscribes.
     */
    private val mutableErrorEvents = MutableLiveData<EventList<BagAction<*>>>()
    val errorEvents: LiveData<EventList<BagAction<*>>> = mutableErrorEvents
    /**
     * One-shot banner notices such as promo code removed, out of stock or error banners, each
     * wrapped in Event.
     */
    private val mutableBannerEvents = MutableLiveData<Event<BagNotice>>()
    val bannerEvents: LiveData<Event<BagNotice>> = mutableBannerEvents
    /**
     * One-shot dialog and web-view requests, kept apart from navigation (mutableEvents) and from
     * banners.
     */
    private val mutableActionEvents = MutableLiveData<Event<BagEvent<*>>>()
    val actionEvents: LiveData<Event<BagEvent<*>>> = mutableActionEvents
    /**
     * Starts with a default CheckoutPricesViewState so observers get a value straight away, before
     * any cart has loaded.
     */
    private val mutableViewState = MutableLiveData<CheckoutPricesViewState>(CheckoutPricesViewState())
    val viewState: LiveData<CheckoutPricesViewState> = mutableViewState

    /**
     * Every assignment to this property is pushed into mutableViewState by the observable
     * delegate. Assignments therefore need the main thread, because LiveData.value requires it.
     * The withCart, withVisibleCart and copy calls below all reach the view this way.
     */
    private var checkoutPricesState: CheckoutPricesViewState by Delegates.observable(CheckoutPricesViewState()) { _, _, new ->
        mutableViewState.value = new
    }

    /**
     * These run once, at construction. Each queues an action into mutableErrorEvents (variant,
     * reservation message, carousel status), so the view receives all three in one list when it
     * starts observing.
     */
    init {
        pushNotificationsManager.registerForPush()
        loadAbTestVariant()
        loadReservationMessage()
        loadSavedItemsCarouselStatus()
    }

    /**
     * Maps each BagEffect to a new BagViewState built from currentState. IdleEffect means loading,
     * LoadedEffect carries bag data, and CarouselEffect carries whether the empty-bag carousel is
     * expanded.
     */
    override fun reduce(viewAction: BagEffect): BagViewState = when (viewAction) {
        is BagEffect.IdleEffect -> currentState.withLoading()
        is BagEffect.ErrorEffect ->
            if (viewAction.titleRes != null && viewAction.descriptionRes != null) {
                // Explicit title and description are used only when both are non-null.
                // ErrorEffect(R.string.a, null, type) still falls through to the errorType-only
                // branch.
                currentState.withErrorData(
                    viewAction.titleRes,
                    viewAction.descriptionRes,
                    viewAction.errorType
                )
            } else {
                // Here the state builder supplies its own default texts for the error type;
                // showNetworkError's non-generic path and showItemsOutOfStockBanner land here.
                currentState.withErrorData(errorType = viewAction.errorType)
            }
        is BagEffect.LoadedEffect -> currentState.withBagData(viewAction.bagData)
        is BagEffect.CarouselEffect -> currentState.withEmptyBagStatus(viewAction.carouselExpanded)
    }

    /**
     * Subscribes to every interaction stream the adapter exposes and routes each one to a handler
     * in this class. Each call adds a new set of subscriptions to compositeDisposable. Binding a
     * second adapter without calling clearDisposables first leaves the earlier subscriptions
     * running as well.
     */
    fun bindAdapter(bagAdapter: NativeBagAdapter) {
        // debounceLong collapses rapid repeated taps, so a burst of taps opens the delivery
        // information web view only once.
        bagAdapter.observeDeliveryInformation()
            .debounceLong()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe {
                showDeliveryInformation()
            }.also { addDisposable(it) }

        bagAdapter.observeProductSelected()
            .observeOn(mainScheduler)
            .subscribe {
                navigateToProductDetail(it)
            }.also { addDisposable(it) }

        // Only this stream and the delete, edit and move streams pass an error handler. An error
        // on one of these ends only that subscription, and the rest stay active.
        bagAdapter.observeDeletePromoCode()
            .debounceShort()
            .observeOn(mainScheduler)
            .subscribe(
                {
                    this.removePromoCode(it)
                },
                {
                    Logger.e("BagViewModel", it, "Error on delete promo code selection")
                }
            )
            .also { addDisposable(it) }

        bagAdapter.observePromoCode()
            .observeOn(mainScheduler)
            .subscribe {
                navigateToPromoCode()
            }.also { addDisposable(it) }

        bagAdapter.observeDeleteProduct()
            .observeOn(mainScheduler)
            .subscribe(
                {
                    this.removeItemFromBag(it)
                },
                {
                    Logger.e("BagViewModel", it, "Error on delete product selection")
                }
            )
            .also { addDisposable(it) }

        // distinctUntilChanged drops a ProductInfo equal to the previous one, so repeating the
        // same edit does not send another request.
        bagAdapter.observeChangeEditProduct()
            .observeOn(mainScheduler)
            .distinctUntilChanged()
            .subscribe(
                {
                    this.editItemFromBag(it)
                },
                {
                    Logger.e("BagViewModel", it, "Error on edit product selection")
                }
            )
            .also { addDisposable(it) }

        // Opening or closing the saved-items carousel is written to
        // settingsRepository.setSyncEnabled as a side effect, and the matching OPENED or CLOSED
        // interaction is tracked. The empty subscribe only keeps the stream alive.
        bagAdapter.observeCarouselState()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { openCard ->
                val interaction = if (openCard) CardInteraction.OPENED else CardInteraction.CLOSED
                settingsRepository.setSyncEnabled(openCard)
                analyticsManager.trackSavedItemsInCarousel(interaction)
            }
            .subscribe()
            .also { addDisposable(it) }

        // Carousel swipes are only tracked for analytics; nothing else reacts to them.
        bagAdapter.observeCarouselSwipe()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext {
                analyticsManager.trackSavedItemsInCarousel(CardInteraction.SWIPED)
            }
            .subscribe()
            .also { addDisposable(it) }

        bagAdapter.observeMoveProduct()
            .observeOn(mainScheduler)
            .subscribe(
                {
                    this.moveProductToSavedItems(it)
                },
                {
                    Logger.e("BagViewModel", it, "Error on move product selection")
                }
            )
            .also { addDisposable(it) }

        // Only true values act. A false value does not clear the loading state, which instead gets
        // replaced by the next LoadedEffect or ErrorEffect.
        bagService.getLoading()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { loading ->
                if (loading) {
                    showLoading()
                }
            }
            .subscribe()
            .also { addDisposable(it) }

        // Refresh statuses with an empty cart are ignored completely. For a non-empty cart the bag
        // is shown without saved items (null) and with the swipe flag false, and checkout prices
        // are refreshed.
        bagService.getRefreshBagStatus()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { status ->
                if (status.cart.entries.isNotEmpty()) {
                    // Drop the saved item from the carousel once it is in the bag
                    status.savedItemProductCode?.let {
                        removeSavedItem(it)
                    }
                    // Throws if the user settings have no country name, because of the `!!` below.
                    val countryName = userSettingsManager.get().countryName
                    dispatch(
                        BagEffect.LoadedEffect(
                            BagData(status.cart, null, countryName!!, false)
                        )
                    )
                    showCartContent(status.cart)
                }
            }
            .subscribe()
            .also { addDisposable(it) }
    }

    /**
     * Whatever the merge outcome, a successful Single always reloads bag and saved items first.
     * Only SUCCESS and ERROR then add a dialog; any other MergeBag value just reloads. An error
     * from the Single shows the generic error state without reloading.
     */
    fun observeMergeBag(waitForLogin: Single<MergeBag>) {
        waitForLogin
            .subscribe(
                {
                    loadBagAndSavedItemsData()
                    when (it) {
                        MergeBag.SUCCESS -> showReviewDialog()
                        MergeBag.ERROR -> showMergeBagFailed()
                        else -> Unit
                    }
                },
                {
                    showGenericError()
                }
            ).also { addDisposable(it) }
    }

    /**
     * Each item on the source triggers a full reload of bag and saved items. The item's value is
     * ignored.
     */
    fun observeRedirect(redirectToNativeBagObservable: Observable<*>) {
        redirectToNativeBagObservable
            .doOnNext { loadBagAndSavedItemsData() }
            .subscribe()
            .also { addDisposable(it) }
    }

    /**
     * clear() disposes the current subscriptions but keeps the container usable, so bindAdapter
     * can be called again afterwards.
     */
    fun clearDisposables() {
        compositeDisposable.clear()
    }

    private fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    /**
     * Parses the remote-config JSON into BagReservationMessage and posts the text for the user's
     * country: UK is checked first, then DE, then FR, and every other country uses the row field.
     * Any exception, including a parse failure, is logged to Crashlytics and posts null instead.
     */
    private fun loadReservationMessage() {
        val bagReservationJSON = remoteConfigValues.bagReservationMessage
        try {
            val response: BagReservationMessage = GsonBuilder()
                .create()
                .fromJson(bagReservationJSON, object : TypeToken<BagReservationMessage>() {}.type)
            val countryISOCode = settingsRepository.getUserSettings().countryISOCode
            when {
                CountryCodeUtils().isUK(countryISOCode) -> postBagReservationMessage(response.gb)
                CountryCodeUtils().isDE(countryISOCode) -> postBagReservationMessage(response.de)
                CountryCodeUtils().isFR(countryISOCode) -> postBagReservationMessage(response.fr)
                else -> postBagReservationMessage(response.row)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("Bag Reservation Message Error Parsing -> ${e.message}")
            postBagReservationMessage(null)
        }
    }

    /**
     * The home banner visibility variant is forwarded as a ReservationVariantAction in the action
     * list.
     */
    private fun loadAbTestVariant() {
        loadAbTestVariantAction(abTestManager.getHomeBannerVisibility())
    }

    /**
     * The remote-config flag is posted through a SwipeIntroAction that uses the
     * UPDATE_SAVED_ITEMS_CAROUSEL_STATUS type.
     */
    private fun loadSavedItemsCarouselStatus() {
        postSavedItemsCarouselStatus(remoteConfigValues.isRepositionAndRestyleSaveditemsEnabled)
    }

    /**
     * On success the coupon removal is tracked, the bag is redrawn from the returned cart, and
     * then the removal banner is shown. On failure the DELETE_PROMO_CODE mapping in
     * getMutableState chooses the banner text.
     */
    private fun removePromoCode(promoCode: String) {
        viewModelScope.launch {
            when (val result = promoCodeRepository.removeCouponMVVM(promoCode)) {
                is Result.Success -> {
                    analyticsManager.trackRemovePromoCode(PromoCodeModel(promoCode))
                    updateBagWithCart(result.body)
                    showPromoCodeRemoved()
                }

                is Result.Failure -> {
                    handleError(result.body, BagOperation.DELETE_PROMO_CODE)
                }
            }
        }
    }

    /**
     * Shared by most mutations to redraw the bag from a returned cart. A non-empty cart gives a
     * LoadedEffect without saved items plus a checkout-price update. An empty cart goes to the
     * empty-bag carousel state.
     */
    fun updateBagWithCart(cart: Cart) {
        if (cart.entries.isNotEmpty()) {
            val bagModel = BagData(
                cart,
                null,
                userSettingsManager.get().countryName!!,
                false
            )

            dispatch(BagEffect.LoadedEffect(bagModel))
            showCartContent(cart)
        } else {
            showEmptyBagState()
        }
    }

    /**
     * The order of checks matters. A logged-out user with biometrics available and enrolled goes
     * to the merged bag. Any other logged-out user gets the pick-a-path dialog. A logged-in user
     * whose items are all out of stock gets that dialog. Only then does the bag go through
     * checkout validation.
     */
    fun proceedToCheckout() {
        if (cryptographyManager.isAvailable() &&
            cryptographyManager.isEnrolled() &&
            !bagService.isLoggedIn()
        ) {
            navigateToMergedBag()
        } else if (!bagService.isLoggedIn()) {
            // Throws if the stored settings have no gender.
            showPickAPath(userSettingsManager.get().gender!!)
        } else if (bagService.hasAllItemsOutOfStock()) {
            showAllItemsOutOfStock()
        } else {
            processBagForCheckout()
        }
    }

    /**
     * Asks the service whether bag contents changed. On success the body pairs an alteration flag
     * (first) with the current cart (second).
     */
    fun processBagForCheckout() {
        viewModelScope.launch {
            showLoading()
            when (val result = bagService.hasBagContentsChangeMVVM()) {
                is Result.Success -> {
                    val alterationChanges = result.body.first
                    val cart = result.body.second
                    // The checkout event is tracked for every successful check, including ones
                    // that then stop at a changes or out-of-stock dialog.
                    trackBagViewed(cart)
                    // Alterations take priority over out-of-stock items. A cart that both changed
                    // and has out-of-stock entries shows the confirmation dialog, and navigation
                    // to checkout happens only when neither applies.
                    when {
                        alterationChanges -> showConfirmationChanges(cart)

                        cart.hasOutOfStockItems() -> showItemsOutOfStock(cart)

                        else -> navigateToCheckout(
                            cart.totalPrice.value,
                            cart.totalPrice.currency
                        )
                    }
                }

                is Result.Failure ->
                    handleError(result.body, BagOperation.CHECKOUT_BAG)
            }
        }
    }

    /**
     * Joins coupon codes with a leading comma before each one: coupons "A" and "B" give ",A,B",
     * and no coupons gives an empty string. The timestamp is the current wall-clock time in
     * milliseconds, as text.
     */
    fun trackBagViewed(cart: Cart) {
        var couponCodes = ""
        cart.coupons.forEach { coupon ->
            couponCodes += ",${coupon.couponCode}"
        }
        val analyticsCheckoutModel = CheckoutModel(
            cart.totalPrice.value.toString(),
            cart.getTotalNumberOfItems().toString(),
            couponCodes,
            System.currentTimeMillis().toString()
        )
        analyticsManager.trackCheckout(analyticsCheckoutModel)
    }

    /**
     * Unlike the other loaders this one does not show loading, and a failure is only logged, so
     * the view keeps whatever state it had.
     */
    fun getBagContents() {
        viewModelScope.launch {
            when (val result = bagService.getBagContentsMVVM()) {
                is Result.Success -> updateBagWithCart(result.body)
                is Result.Failure -> Logger.e(
                    "BagViewModel",
                    result.body,
                    "Error getting bag contents"
                )
            }
        }
    }

    /**
     * Sends the entry id, size code and quantity from ProductInfo in one edit request. The
     * analytics event depends on the edit type, and types other than colour, size and quantity are
     * not tracked.
     */
    private fun editItemFromBag(bagInfo: ProductInfo) {
        viewModelScope.launch {
            showLoading()
            when (val result = bagService.editBagMVVM(bagInfo.entryId, bagInfo.sizeCode, bagInfo.quantity)) {
                is Result.Success -> {
                    when (bagInfo.type) {
                        ProductInfo.EditType.EDIT_COLOR -> analyticsManager.trackEditBagColor()
                        ProductInfo.EditType.EDIT_SIZE -> analyticsManager.trackEditBagSize()
                        ProductInfo.EditType.EDIT_QUANTITY -> analyticsManager.trackEditBagQuantity()
                        else -> {
                        }
                    }
                    val cart = result.body.first
                    // A non-null second value means the quantity was reduced by the service. For a
                    // non-empty cart this shows the reduced-quantity banner and resets the entry's
                    // selection control before the bag is redrawn.
                    val promoCodeRemovedQuantity = result.body.second
                    if (cart.entries.isNotEmpty() && promoCodeRemovedQuantity != null) {
                        showReducedQuantity()
                        postResetSelection(bagInfo.entryId)
                    }
                    updateBagWithCart(cart)
                }

                is Result.Failure -> {
                    // The selection is reset before error handling, so the control does not keep a
                    // value the service rejected.
                    postResetSelection(bagInfo.entryId)
                    handleError(result.body, BagOperation.EDIT_BAG_QUANTITY)
                }
            }
        }
    }

    /**
     * The analytics model is built from the local entry, not from the returned cart. With no
     * price, the null-safe chain followed by toString() yields the text "null" for the price
     * field.
     */
    fun removeItemFromBag(productEntry: Entry) {
        viewModelScope.launch {
            showLoading()
            when (val result = bagService.removeFromBagMVVM(productEntry.entryId)) {
                is Result.Success -> {
                    val removeFromBagAnalyticsModel = BagAnalyticsModel(
                        "bag",
                        productEntry.quantity.toString(),
                        productEntry.price?.current?.value.toString(),
                        productEntry.selectedSizeProductCode,
                        false
                    )
                    // Currency is set only when the entry has one; otherwise the model keeps its
                    // own default.
                    productEntry.price?.current?.currency?.also {
                        removeFromBagAnalyticsModel.currency = it
                    }
                    analyticsManager.trackRemoveFromBag(removeFromBagAnalyticsModel)
                    updateBagWithCart(result.body)
                }

                is Result.Failure -> handleError(result.body, BagOperation.REMOVE_FROM_BAG)
            }
        }
    }

    /**
     * The pair's second value is wrapped as a SizeCode for the service call and also sent to
     * analytics. The first value goes to the service unchanged. After a successful move the saved
     * items are fetched again, so the carousel shows the moved product.
     */
    fun moveProductToSavedItems(productInfo: Pair<String, String>) {
        viewModelScope.launch {
            showLoading()
            when (val result = bagService.removeFromBagAndAddToSavedItemMVVM(SizeCode(productInfo.second), productInfo.first)) {
                is Result.Success -> {
                    analyticsManager.trackMoveToSavedItems(productInfo.second, "bag")
                    // If this second fetch fails the move has already happened, but the failure is
                    // only logged and the bag view is not redrawn.
                    when (val savedItemsResponse =
                        savedItemsRepository.getSavedItemsMVVM(settingsRepository.getUserSettings().appSite!!)) {
                        is Result.Success -> {
                            // result.body is the cart after removal. Only a non-empty cart gets
                            // the saved-items view, price update and moved banner; an empty one
                            // goes to the empty-bag state.
                            if (result.body.entries.isNotEmpty()) {
                                showSwipeIntroIfNeeded()
                                showBagWithSavedItems(
                                    result.body,
                                    savedItemsResponse.body,
                                    userSettingsManager.get().countryName!!,
                                    settingsRepository.isSignedIn()
                                )
                                showCartContent(result.body)
                                showMovedToSavedItems()
                            } else {
                                showEmptyBagState()
                            }
                        }
                        is Result.Failure -> Logger.e(
                            "BagViewModel",
                            savedItemsResponse.body,
                            "Error getting saved items when moving product to saved items"
                        )
                    }
                }

                is Result.Failure -> handleError(result.body, BagOperation.MOVE_FROM_BAG)
            }
        }
    }

    /**
     * Builds the delivery-info URL and headers from the stored website, language and country, each
     * required non-null. It then asks the view to open it in a web view and tracks the view.
     */
    private fun showDeliveryInformation() {
        with(settingsRepository.getUserSettings()) {
            val languageCode = language?.code!!
            val countryCode = countryISOCode!!
            val bagUrl =
                webViewUtils.buildDeliveryInfoUrl(website!!, languageCode, countryCode)
            val headers = webViewUtils.buildHeaders(languageCode, countryCode)
            // The Authorization header is added only when the user is logged in and the service
            // returns a non-null id.
            if (bagService.isLoggedIn() && bagService.getUserId() != null) {
                headers["Authorization"] = "Bearer ${bagService.getUserId()}"
            }
            showWebView(bagUrl, headers)
            analyticsManager.trackDeliveryInformation("bag")
        }
    }

    /**
     * Full reload of the bag screen. Both requests start together, and each failure is handled
     * separately, so when both fail handleError runs twice with LOAD_BAG. The bag is shown only
     * when both calls succeed.
     */
    fun loadBagAndSavedItemsData() {
        viewModelScope.launch {
            showLoading()
            // These requests can be executed in parallel. Run them in async coroutines and then call await() to get the result.
            val bagResponseDeferred = async { bagService.getBagContentsMVVM() }
            val savedItemsResponseDeferred =
                async { savedItemsRepository.getSavedItemsMVVM(settingsRepository.getUserSettings().appSite!!) }

            // Awaiting in this order still lets the two requests overlap, because both were
            // started before either await.
            val bagResponse = bagResponseDeferred.await()
            val savedItemsResponse = savedItemsResponseDeferred.await()

            var retrievedBag: Cart? = null
            var retrievedSavedItems: SavedItems? = null

            when (bagResponse) {
                is Result.Success -> retrievedBag = bagResponse.body
                is Result.Failure -> handleError(bagResponse.body, BagOperation.LOAD_BAG)
            }

            when (savedItemsResponse) {
                is Result.Success -> retrievedSavedItems = savedItemsResponse.body
                is Result.Failure -> handleError(savedItemsResponse.body, BagOperation.LOAD_BAG)
            }

            if (retrievedBag != null && retrievedSavedItems != null) {
                if (retrievedBag.entries.isNotEmpty()) {
                    showSwipeIntroIfNeeded()
                    showBagWithSavedItems(
                        retrievedBag,
                        retrievedSavedItems,
                        userSettingsManager.get().countryName!!,
                        settingsRepository.isSignedIn()
                    )
                    // updateCartState is used here instead of showCartContent, so a cart with
                    // every item out of stock goes through withVisibleCart.
                    updateCartState(retrievedBag)
                } else showEmptyBagState()
            }
        }
    }

    /**
     * Shows the swipe intro at most once per stored setting. The current settings are written
     * back, the flag is set and persisted, and the intro is posted only after that.
     */
    fun showSwipeIntroIfNeeded() {
        with(userSettingsManager.get()) {
            if (!isSwipeIntroDone) {
                userSettingsManager.set(this)
                userSettingsManager.setSwipeIntroDone(true)
                userSettingsManager.persist()
                postSwipeIntro(true)
            }
        }
    }

    /**
     * Branch order matters. Out-of-stock errors carry a cart and get their own handling. Known
     * domain errors, invalid-grant and server ApiExceptions all use the per-operation banner in
     * getMutableState. Oversized bags get a dedicated banner. Anything unmatched shows the generic
     * error state.
     */
    private fun handleError(
        e: Throwable,
        type: BagOperation
    ) {
        when {
            e is OutOfStockItemException -> handleCartError(e.cart, type)

            e is InvalidProductException -> getMutableState(type)

            e is CartNotFoundException -> getMutableState(type)

            e is InvalidCouponException -> getMutableState(type)

            e is EntryNotFoundException -> getMutableState(type)

            e is InvalidSavedItemsException -> getMutableState(type)

            e is CartSizeException -> showOversizedBag()

            e is ApiException &&
                (e.isInvalidGrant() || e.isServerError()) -> getMutableState(type)

            e is ApiException &&
                e.isNetworkError() -> {
                // Only a failed full load or checkout gets the full-screen no-network texts. Other
                // operations get a NETWORK error type with the state's default texts.
                val showGenericErrorMessage =
                    type == BagOperation.LOAD_BAG || type == BagOperation.CHECKOUT_BAG
                showNetworkError(showGenericErrorMessage)
            }
            else -> showGenericError()
        }
    }

    /**
     * Only a failed quantity edit redraws the bag from the cart carried by the exception; other
     * operations keep their current view. Every path shows the out-of-stock banner.
     */
    private fun handleCartError(cart: Cart, type: BagOperation) {
        if (type == BagOperation.EDIT_BAG_QUANTITY) {
            updateBagWithCart(cart)
        }
        showItemsOutOfStockBanner()
    }

    /**
     * Chooses a banner string for the failed operation and, for LOAD_BAG, also tries to recover
     * the screen from the service's cached cart. CHECKOUT_BAG and ADD_TO_BAG have no branch of
     * their own below, so they keep bag_default_error.
     */
    private fun getMutableState(type: BagOperation) {
        var bagReservationMessage: Int = R.string.bag_default_error
        bagReservationMessage = when (type) {
            BagOperation.LOAD_BAG -> R.string.error_refresh_bag
            BagOperation.EDIT_BAG_QUANTITY -> R.string.edit_quantity_bag_generic_error
            BagOperation.ADD_TO_BAG -> R.string.add_to_bag_generic_error
            BagOperation.REMOVE_FROM_BAG -> R.string.remove_from_bag_generic_error
            BagOperation.MOVE_FROM_BAG -> R.string.move_to_saved_items_generic_error
            BagOperation.DELETE_PROMO_CODE -> R.string.promo_code_delete_generic_error

            else -> bagReservationMessage
        }
        // For LOAD_BAG a cached non-empty cart is redrawn through updateBagWithCart. A missing or
        // empty cache shows the generic error. In every case the banner below is still shown.
        if (type == BagOperation.LOAD_BAG) {
            val retrievedBag = bagService.getCart()
            if (retrievedBag == null) {
                showGenericError()
            } else {
                if (retrievedBag.entries.isNotEmpty()) {
                    updateBagWithCart(retrievedBag)
                } else {
                    showGenericError()
                }
            }
        }
        showErrorBanner(bagReservationMessage)
    }

    /**
     * A cart with every item out of stock uses withVisibleCart; any other cart uses withCart.
     */
    fun updateCartState(cart: Cart) {
        if (cart.hasAllItemsOutOfStock()) {
            showAllOutOfStockState(cart)
        } else {
            showCartContent(cart)
        }
    }

    fun showCartContent(cart: Cart) {
        checkoutPricesState = checkoutPricesState.withCart(cart)
    }

    private fun showAllOutOfStockState(cart: Cart) {
        checkoutPricesState = checkoutPricesState.withVisibleCart(cart)
    }

    /**
     * An empty bag dispatches CarouselEffect with expanded true only for logged-in users, based on
     * the token repository rather than bagService.
     */
    private fun showEmptyBagState() {
        if (authTokenRepository.isLoggedIn()) {
            dispatch(BagEffect.CarouselEffect(true))
        } else {
            dispatch(BagEffect.CarouselEffect(false))
        }
    }

    fun onContinueShopping() {
        analyticsManager.trackExploreCollection()
        navigateToExplore()
    }

    fun onCheckoutClicked() {
        proceedToCheckout()
    }

    fun onMergedBagClicked() {
        navigateToMergedBag()
    }

    private fun showLoading() {
        dispatch(BagEffect.IdleEffect)
    }

    fun showGenericError() {
        dispatch(
            BagEffect.ErrorEffect(R.string.web_view_error_header, R.string.error_refresh_bag, BagErrorType.GENERIC)
        )
    }

    private fun showNetworkError(showGenericErrorMessage: Boolean) {
        if (showGenericErrorMessage) {
            dispatch(
                BagEffect.ErrorEffect(
                    R.string.no_network_state_empty_screen_header,
                    R.string.no_network_state_empty_screen_body,
                    BagErrorType.NETWORK
                )
            )
        } else {
            dispatch(BagEffect.ErrorEffect(errorType = BagErrorType.NETWORK))
        }
    }

    private fun showItemsOutOfStockBanner() {
        // Dispatches an ErrorEffect with its default arguments, which reduce sends to the
        // errorType-only branch, before the out-of-stock banner is posted.
        dispatch(BagEffect.ErrorEffect())
        showOutOfStockBanner(R.string.add_to_bag_out_of_stock_error_message)
    }

    /**
     * The final argument fills BagData's swipe-to-delete flag. Both callers in this class pass
     * settingsRepository.isSignedIn() there.
     */
    fun showBagWithSavedItems(
        cart: Cart,
        savedItems: SavedItems,
        countryName: String,
        swipeToDeleteIntroDone: Boolean
    ) {
        dispatch(
            BagEffect.LoadedEffect(
                BagData(
                    cart,
                    savedItems,
                    countryName,
                    swipeToDeleteIntroDone
                )
            )
        )
    }

    /**
     * Always shows the empty-bag state and does not look at any bag contents.
     */
    fun processBagContents() {
        showEmptyBagState()
    }

    /**
     * Checkout is enabled only when at least one item is in stock. The same Boolean fills both of
     * the first two positional fields of the copy.
     */
    fun showCheckoutState(cart: Cart) {
        val isCheckoutEnabled = !cart.hasAllItemsOutOfStock()
        checkoutPricesState = checkoutPricesState.copy(isCheckoutEnabled, isCheckoutEnabled, cart)
    }

    fun navigateToMergedBag() {
        mutableEvents.value = Event(
            LoginEvent(
                "MAIN_MERGED_BAG_FRAGMENT",
                346
            )
        )
    }

    fun navigateToExplore() {
        mutableEvents.value = Event(
            DestinationEvent(Destination.EXPLORE_FRAGMENT)
        )
    }

    fun navigateToCheckout(totalPriceAmount: Double, totalPriceCurrency: String) {
        mutableEvents.value = Event(
            TabEvent(Destination.CHECKOUT_BAG_FRAGMENT, totalPriceAmount, totalPriceCurrency)
        )
    }

    /**
     * Emits a ToastEvent carrying the product's code text rather than a destination event.
     */
    private fun navigateToProductDetail(productEntry: ProductVariant) {
        mutableEvents.value = Event(
            ToastEvent(productEntry.productCode.code)
        )
    }

    private fun navigateToPromoCode() {
        mutableEvents.value = Event(
            ActivityEvent(PromoCodeActivity::class.java, 14984)
        )
    }

    /**
     * Appends an action to the accumulated list and reassigns the LiveData value, which notifies
     * observers. The first action starts a new EventList.
     */
    private fun updateViewState(action: BagAction<*>) {
        val actions = mutableErrorEvents.value
        if (actions == null) {
            mutableErrorEvents.value = EventList<BagAction<*>>().addItem(action)
        } else {
            mutableErrorEvents.value = actions.addItem(action)
        }
    }

    private fun postSwipeIntro(shouldShowSwipeIntro: Boolean) {
        updateViewState(
            SwipeIntroAction(
                BagAction.BagActionType.SHOW_SWIPE_INTRO,
                shouldShowSwipeIntro
            )
        )
    }

    /**
     * A null message, as posted when parsing fails, is sent as an empty string so the action
     * always carries text.
     */
    private fun postBagReservationMessage(message: String?) {
        updateViewState(
            BagStringAction(
                BagAction.BagActionType.UPDATE_BAG_RESERVATION_MESSAGE,
                message ?: ""
            )
        )
    }

    /**
     * Reuses SwipeIntroAction as a Boolean carrier. The action type, not the class, tells the view
     * that this is the carousel status.
     */
    private fun postSavedItemsCarouselStatus(shouldShowSwipeIntro: Boolean) {
        updateViewState(
            SwipeIntroAction(
                BagAction.BagActionType.UPDATE_SAVED_ITEMS_CAROUSEL_STATUS,
                shouldShowSwipeIntro
            )
        )
    }

    /**
     * Queues removal of a saved item from the carousel. The refresh-status stream calls it when
     * that item has reached the bag.
     */
    fun removeSavedItem(savedItemProductCode: ProductCode) {
        updateViewState(RemoveSavedItemAction(savedItemProductCode))
    }

    /**
     * The entry id travels as the action's string payload, so the view can find which row to
     * reset.
     */
    private fun postResetSelection(entryId: String) {
        updateViewState(BagStringAction(BagAction.BagActionType.RESET_SELECTION, entryId))
    }

    private fun loadAbTestVariantAction(variant: CarouselVariant) {
        updateViewState(ReservationVariantAction(variant))
    }

    fun showAllItemsOutOfStock() {
        // The next seven methods post dialog or web-view requests as single events on
        // actionEvents. Kinds that need data use CartBagEvent, GenderBagEvent or
        // DeliveryInfoBagEvent to carry it.
        mutableActionEvents.value = Event(BagEvent<Any>(BagEvent.BagEventKind.ALL_ITEMS_OUT_OF_STOCK))
    }

    fun showItemsOutOfStock(cart: Cart) {
        mutableActionEvents.value = Event(CartBagEvent(BagEvent.BagEventKind.ITEMS_OUT_OF_STOCK, cart))
    }

    fun showConfirmationChanges(cart: Cart) {
        mutableActionEvents.value = Event(CartBagEvent(BagEvent.BagEventKind.CONFIRMATION_CHANGES, cart))
    }

    private fun showReviewDialog() {
        mutableActionEvents.value = Event(BagEvent<Any>(BagEvent.BagEventKind.REVIEW))
    }

    private fun showMergeBagFailed() {
        mutableActionEvents.value = Event(BagEvent<Any>(BagEvent.BagEventKind.MERGE_BAG_FAIL))
    }

    fun showPickAPath(gender: Gender) {
        mutableActionEvents.value = Event(GenderBagEvent(BagEvent.BagEventKind.PICK_A_PATH, gender))
    }

    private fun showWebView(url: String, headers: HashMap<String, String>) {
        mutableActionEvents.value = Event(
            DeliveryInfoBagEvent(BagRequest(url, headers))
        )
    }

    fun showPromoCodeAdded() {
        // The methods from here to the enum post one-shot banners on bannerEvents. The error and
        // out-of-stock banners also carry the string resource to show.
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.PROMO_CODE_ADDED))
    }

    private fun showPromoCodeRemoved() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.PROMO_CODE_REMOVED))
    }

    private fun showReducedQuantity() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.REDUCED_QUANTITY))
    }

    fun showMovedToSavedItems() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.MOVE_PRODUCT_TO_SAVED_ITEMS))
    }

    private fun showOversizedBag() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.OVERSIZED_BAG))
    }

    private fun showErrorBanner(bagReservationMessage: Int) {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.ERROR_BANNER, bagReservationMessage))
    }

    private fun showOutOfStockBanner(bagReservationMessage: Int) {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.OUT_OF_STOCK, bagReservationMessage))
    }

    fun showBagTimedOut() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.BAG_TIMED_OUT))
    }

    fun showCountryChanged() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.COUNTRY_CHANGED))
    }

    fun showCheckoutError() {
        mutableBannerEvents.value = Event(BagNotice(BagNotice.BagNoticeType.CHECKOUT_ERROR))
    }

    /**
     * Identifies which operation failed, so handleError and getMutableState can pick the error
     * text, whether the bag is redrawn, and whether the full-screen network message is used.
     */
    private enum class BagOperation {
        LOAD_BAG,
        ADD_TO_BAG,
        REMOVE_FROM_BAG,
        MOVE_FROM_BAG,
        DELETE_PROMO_CODE,
        EDIT_BAG_QUANTITY,
        CHECKOUT_BAG
    }

    companion object
}
