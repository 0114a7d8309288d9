/*
 * Drives the bag screen. On attach it loads the cart and saved items together and subscribes to
 * the view's user-action streams: checkout, promo-code removal, edit, remove, move to saved items,
 * retry and the carousel. It also subscribes to the bag service's loading and refresh streams, and
 * each result is pushed back through BagView calls. Service and repository work is subscribed on
 * ioScheduler and results are observed on mainScheduler, and every subscription goes to
 * addDisposable so the base presenter can release it. Failures go through handleException, tagged
 * with a BagOperation that picks the message and whether a network error can be retried. A merge
 * outcome set through setMergeBagState waits in a behavior subject until the next non-empty load
 * shows it and resets it to idle.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalmerix.analytics.CheckoutModel
import com.zalmerix.analytics.PromoCodeModel
import com.zalmerix.analytics.CardInteraction
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.util.WebUrlBuilder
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
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.promocode.PromoCodeRepository
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.components.CarouselVariant
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.remoteconfig.BagReservationMessage
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.tabhost.bag.BagStates.BagState
import com.zalmerix.app.ui.tabhost.bag.views.ProductInfo
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.app.service.BagService
import com.zalmerix.analytics.AnalyticsManager
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.HashMap

/**
 * ioScheduler is used with subscribeOn for service and repository calls, and mainScheduler is used
 * with observeOn before results reach the view.
 */
class BagPresenter(
    private val bagService: BagService,
    private val analyticsManager: AnalyticsManager,
    private val settingsRepository: SettingsStore,
    private val savedItemsRepository: SavedItemsRepository,
    private val promoCodeRepository: PromoCodeRepository,
    private val webViewUtils: WebUrlBuilder,
    private val userSettingsManager: UserSettingsManager,
    private val pushNotificationsManager: PushNotificationsManager,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val abTestManager: AbTestManager,
    private val remoteConfigValues: RemoteConfig,
    private val cryptographyManager: CryptographyManager,
    private val authTokenRepository : AuthenticationTokenRepository
) : BasePresenter<BagPresenter.BagView>() {

    /**
     * Holds the latest merge outcome, starting at IDLE so nothing is shown until setMergeBagState
     * reports SUCCESS or ERROR; handleMergeStatus resets it to IDLE after showing it once.
     */
    private val mergeBagSubject: BehaviorSubject<MergeBag> =
        BehaviorSubject.createDefault(MergeBag.IDLE)

    /**
     * Makes bindDeliveryInformation and bindDeliveryCountry subscribe only once per attach,
     * although loadBag runs again on every retry.
     */
    private var isDeliveryBound = false

    /**
     * Result of zipping the cart fetch with the saved-items fetch in loadBag.
     */
    data class CartAndSavedItems(val cart: Cart, val savedItems: SavedItems)

    override fun attachView(view: BagView) {
        super.attachView(view)

        /**
         * Reset before loadBag so that the first non-empty load for this newly attached view binds
         * the delivery streams again.
         */
        isDeliveryBound = false
        pushNotificationsManager.registerForPush()
        loadBag(view)
        bindRetrySubject(view)
        bindBagSubjects(view)
        bindCheckoutSelection(view)
        bindAddPromoCodeSelection(view)
        bindDeletePromoCodeSelection(view)
        bindRemoveFromBagSelection(view)
        bindEditProductSelection(view)
        bindMoveToSavedItemsSelection(view)
        showBagReservationVariant(view)
        showBagReservationMessage(view)
        showNewSavedItemsCarousel(view)
    }


    private fun showBagReservationMessage(view: BagView) {

        // The remote config value is a JSON string parsed with Gson into per-region messages. The
        // user's country ISO code picks gb, de or fr, and any other country gets row.
        val messageText = remoteConfigValues.bagReservationMessage
        try {
            val bagReservationMessage: BagReservationMessage = GsonBuilder().create().fromJson(
                messageText,
                BagReservationMessageTypeToken().type
            )
            val countryISOCode = settingsRepository.getUserSettings().countryISOCode
            if (CountryCodeUtils().isUK(countryISOCode)) {
                view.setBagReservationMessage(bagReservationMessage.gb)
            }
            else if (CountryCodeUtils().isDE(countryISOCode)) {
                view.setBagReservationMessage(bagReservationMessage.de)
            }
            else if (CountryCodeUtils().isFR(countryISOCode)) {
                view.setBagReservationMessage(bagReservationMessage.fr)
            }
            else {
                view.setBagReservationMessage(bagReservationMessage.row)
            }
        } catch (e: Exception) {
            // Any exception while parsing or picking the message is logged to Crashlytics, and the
            // view receives null instead of a message.
            FirebaseCrashlytics.getInstance().log("Bag Reservation Message Error Parsing -> " + e.message)
            view.setBagReservationMessage(null)
        }
    }

    private fun showBagReservationVariant(view: BagView){
        // The reservation variant shown in the bag is the value the A/B test manager gives for
        // home banner visibility.
        view.setBagReservationVariant(abTestManager.getHomeBannerVisibility())
    }

    private fun showNewSavedItemsCarousel(view: BagView){
        view.setNewSavedItemsCarouselStatus(remoteConfigValues.isRepositionAndRestyleSaveditemsEnabled)
    }

    private fun bindAddPromoCodeSelection(view: BagView) {
        val subscription = view.addPromoCodeSelection()
            .observeOn(mainScheduler)
            .subscribe {
                view.displayAddPromoCodeScreen()
            }
        addDisposable(subscription)
    }

    private fun bindDeletePromoCodeSelection(view: BagView) {
        // Each promo code the view emits is removed through the repository, and on success the
        // removal is tracked and the returned cart is redisplayed. flatMapSingle lets removals run
        // side by side. handleError turns a failure into a single that never emits, so the error
        // is shown and the stream keeps accepting codes.
        val subscription = view.deletePromoCodeSelection()
            .observeOn(mainScheduler)
            .flatMapSingle { promoCode ->
                promoCodeRepository.removeCoupon(promoCode)
                    .doOnSuccess {
                        analyticsManager.trackRemovePromoCode(
                            PromoCodeModel(
                                promoCode
                            )
                        )
                    }
                    .observeOn(mainScheduler)
                    .onErrorResumeNext(handleError<Cart>(view, BagOperation.DELETE_PROMO_CODE))
            }
            .subscribe { cart ->
                processDisplayCart(cart, view)
                // Called after processDisplayCart, so the confirmation appears over the refreshed
                // cart.
                view.showPromoCodeDeleted()
            }
        addDisposable(subscription)
    }

    private fun bindCheckoutSelection(view: BagView) {
        val subscription = view.checkoutSelection()
            .observeOn(mainScheduler)
            .subscribe {
                processCheckout(view)
            }
        addDisposable(subscription)
    }

    private fun processCheckout(view: BagView) {
        // Order matters. Signed-out users with a stored biometric key get the login screen, and
        // other signed-out users get the sign-in-to-checkout dialog. Signed-in users are checked
        // for out-of-stock items before any network call.
        if (cryptographyManager.isAvailable() && cryptographyManager.isEnrolled() && !bagService.isLoggedIn()) {
            view.showCheckoutDialog()
        } else if (!bagService.isLoggedIn()) {
            val gender = userSettingsManager.get().gender
            // Signed-out users must have a gender in user settings; if it is null, the non-null
            // assertion throws.
            view.showCheckoutWithGender(gender!!)
        } else if (bagService.hasAllItemsOutOfStock()) {
            view.showStockCheck()
        }
        else {

                view.showLoading()

                // hasBagChanged emits a pair: the first value says whether the bag changed and the
                // second is the current cart. A changed bag takes priority over out-of-stock
                // items. Only an unchanged cart with no out-of-stock items opens the web checkout,
                // using its total value and currency. Checkout is tracked on every success, before
                // the dialog is chosen.
                val subscribe = bagService.hasBagChanged()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(
                        { booleanCartPair ->
                            val cart = booleanCartPair.second
                            trackCheckout(cart)
                            if (booleanCartPair.first) {
                                view.showConfirmationChangesDialog(cart)
                            } else if (cart.hasOutOfStockItems()){
                                view.showOutOfStockItemsDialog(cart)
                            } else {
                                view.showCheckoutWebBag(cart.totalPrice.value, cart.totalPrice.currency)
                            }
                            view.hideLoading()
                        },
                        { error ->
                            view.hideLoading()
                            // Tagged CHECKOUT_BAG, so a network error here offers retry.
                            handleException(view, error, BagOperation.CHECKOUT_BAG)
                        }
                    )
                this.addDisposable(subscribe)
        }
    }

    private fun trackCheckout(cart: Cart) {
        // Builds a comma-prefixed list: coupons A and B give ",A,B", and a cart with no coupons
        // gives an empty string.
        var coupons = ""
        for (coupon in cart.coupons.listIterator()) {
            coupons += "," + coupon.couponCode
        }
        // All fields are sent as strings, and the timestamp is the current time in epoch
        // milliseconds.
        val checkoutModel = CheckoutModel(
            cart.totalPrice.value.toString(),
            cart.getTotalNumberOfItems().toString(),
            coupons,
            System.currentTimeMillis().toString()
        )
        analyticsManager.trackCheckout(checkoutModel)
    }

    fun bind(view: BagView) {
        // Refetches only the cart and redisplays it. Unlike loadBag, saved items are not reloaded
        // and errors are dropped without telling the view.
        val disposable = bagService.fetchBagContents()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe(
                { processDisplayCart(it, view) },
                ::ignoreError
            )
        addDisposable(disposable)
    }

    private fun bindBagSubjects(view: BagView) {
        // Mirrors the service's loading flag onto the view's spinner for as long as the view is
        // attached.
        val loadingDisposable = bagService.getLoading()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { loading ->
                if (loading) view.showLoading() else view.hideLoading()
            }
            .subscribe()
        addDisposable(loadingDisposable)

        // Refresh events with an empty cart are skipped, so this stream never switches the screen
        // to the empty-bag state. A non-empty cart redisplays its rows and price summary, and
        // countryName must be set or the assertion throws.
        val emptyDisposable = bagService.getRefreshBagStatus()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { refreshBagStatus ->
                if (refreshBagStatus.cart.entries.isNotEmpty()) {
                    // A saved item moved into the bag leaves the carousel
                    refreshBagStatus.savedItemProductCode?.let {
                        view.removeSavedItem(it)
                    }
                    val countryName = userSettingsManager.get().countryName
                    view.refreshCart(refreshBagStatus.cart, countryName!!)
                    setPrices(refreshBagStatus.cart, view)
                }
            }
            .subscribe()
        addDisposable(emptyDisposable)

        bindProductSelection(view)

        // Each change of expansion state is written to settings and tracked as OPENED or CLOSED.
        // Swipes are tracked separately below as SWIPED.
        val carouselStateSubscription = view.carouselStateSelection()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { isExpanded ->
                settingsRepository.setSyncEnabled(isExpanded)
                analyticsManager.trackSavedItemsInCarousel(if (isExpanded) CardInteraction.OPENED else CardInteraction.CLOSED)
            }
            .subscribe()
        addDisposable(carouselStateSubscription)

        val swipeSubscription = view.carouselSwipeSelection()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .doOnNext { analyticsManager.trackSavedItemsInCarousel(CardInteraction.SWIPED) }
            .subscribe()
        addDisposable(swipeSubscription)

    }

    private fun bindDeliveryInformation(view: BagView) {
        // Subscribed from loadBag only after a non-empty bag is shown, and guarded by
        // isDeliveryBound.
        val disposable = view.deliveryInformationSelection()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe {
                showDeliveryInformation(view)
            }
        addDisposable(disposable)
    }

    private fun bindDeliveryCountry(view: BagView) {
        val disposable = view.deliveryCountrySelection()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe {
                showDeliveryCountry(view)
            }
        addDisposable(disposable)
    }

    private fun bindProductSelection(view: BagView) {
        // A tapped product variant opens its product detail page.
        val disposable = view.productSelection()
            .observeOn(mainScheduler)
            .subscribe {
                view.openPDP(it)
            }
        addDisposable(disposable)
    }

    private fun bindEditProductSelection(view: BagView) {
        // Loading is shown as soon as an edit is emitted. switchMapSingle drops the pending result
        // of an earlier edit when a newer one arrives, so only the latest edit updates the view.
        // On failure the entry's selection is reset and the error is reported as
        // EDIT_BAG_QUANTITY.
        val subscription = view.editProductSelection()
            .doOnNext { view.showLoading() }
            .switchMapSingle { productInfo ->
                bagService.editBag(
                    productInfo.entryId,
                    productInfo.sizeCode,
                    productInfo.quantity
                )
                    .observeOn(mainScheduler)
                    .doOnSuccess {
                        // Exactly one tracking call per listed edit type; a type not listed here
                        // is not tracked.
                        when {
                            productInfo.type == ProductInfo.EditType.EDIT_COLOR -> analyticsManager.trackEditBagColor()
                            productInfo.type == ProductInfo.EditType.EDIT_SIZE -> analyticsManager.trackEditBagSize()
                            productInfo.type == ProductInfo.EditType.EDIT_QUANTITY -> analyticsManager.trackEditBagQuantity()
                        }
                    }
                    .doOnError { view.resetSelection(productInfo.entryId) }
                    .onErrorResumeNext(handleError<Pair<Cart, Int?>>(view, BagOperation.EDIT_BAG_QUANTITY))
                    .map { Triple(productInfo.entryId, it.first, it.second) }
            }
            .subscribe(
                { result ->
                    val cart = result.second
                    // The service returns the cart with a nullable Int, carried here as the third
                    // value. A non-null value, such as (cart, 2), shows the reduced-quantity
                    // message and resets that entry's selection, but only while the cart still has
                    // entries. A null value just redisplays the cart.
                    if (cart.entries.isNotEmpty()) {
                        result.third?.let {
                            view.showReducedQuantityMessage()
                            view.resetSelection(result.first)
                        }
                    }
                    processDisplayCart(cart, view)
                },
                ::ignoreError
            )
        addDisposable(subscription)
    }

    private fun bindRemoveFromBagSelection(view: BagView) {
        // Like editing, a newer removal makes switchMapSingle drop the pending result of the
        // earlier one. Analytics gets the entry's quantity, price and size code as strings. A
        // missing price becomes the text "null" through Kotlin's nullable toString.
        val subscription = view.removeFromBagSelection()
            .doOnNext { view.showLoading() }
            .switchMapSingle { entry ->
                bagService.deleteFromBag(entry.entryId)
                    .observeOn(mainScheduler)
                    .doOnSuccess { cart ->
                        val bagAnalyticsModel =
                            BagAnalyticsModel(
                                "bag",
                                entry.quantity.toString(),
                                entry.price?.current?.value.toString(),
                                entry.selectedSizeProductCode,
                                false
                            )
                        // The currency is set only when the entry's price has one; otherwise the
                        // model keeps its default.
                        entry.price?.current?.currency?.let { currencyValue ->
                            bagAnalyticsModel.currency = currencyValue
                        }
                        analyticsManager.trackRemoveFromBag(bagAnalyticsModel)
                    }
                    .onErrorResumeNext(handleError<Cart>(view, BagOperation.REMOVE_FROM_BAG))
            }
            .subscribe(
                { cart ->
                    processDisplayCart(cart, view)
                },
                ::ignoreError
            )
        addDisposable(subscription)
    }

    private fun bindMoveToSavedItemsSelection(view: BagView) {
        // The pair's second value is wrapped as a SizeCode and also sent to analytics, and the
        // first value is passed alongside it. After the move succeeds, saved items are refetched
        // for the app site, and both results reach the subscriber as a pair. A failure in either
        // step is reported as MOVE_FROM_BAG and produces no emission.
        val subscription = view.moveToSavedItemsSelection()
            .doOnNext { view.showLoading() }
            .switchMapSingle { pair ->
                bagService.removeFromBagAndAddToSavedItem(SizeCode(pair.second), pair.first)
                    .observeOn(mainScheduler)
                    .doOnSuccess { analyticsManager.trackMoveToSavedItems(pair.second, "bag") }
                    .onErrorResumeNext(handleError<Cart>(view, BagOperation.MOVE_FROM_BAG))
                    .flatMap { savedItemsRepository.getSavedItems(settingsRepository.getUserSettings().appSite!!)
                            .observeOn(mainScheduler)
                            .onErrorResumeNext(handleError<SavedItems>(view, BagOperation.MOVE_FROM_BAG))
                            .map { savedItems -> Pair(it, savedItems) } }
            }
            .observeOn(mainScheduler)
            .subscribe({
                // Mirrors loadBag's display of a non-empty bag, then confirms the move with a
                // dialog; an empty result shows the empty-bag state instead.
                if (it.first.entries.isNotEmpty()) {
                    showSwipeIntroIfNeeded(view)
                    val countryName = userSettingsManager.get().countryName
                    view.showBagItems(it.first, it.second, countryName!!, settingsRepository.isSignedIn())
                    setPrices(it.first, view)
                    view.showMoveProductToSavedItemDialog()
                } else {
                    showEmptyBag(view)
                }
                view.hideLoading()
            }, ::ignoreError)
        addDisposable(subscription)
    }

    private fun bindRetrySubject(view: BagView) {
        // Each retry tap shows loading and reruns loadBag. This adds new fetch subscriptions, but
        // isDeliveryBound stops the delivery streams from being bound twice. The error branch runs
        // only if the view's retry stream itself fails.
        val disposable = view.retrySubject()
            .doOnNext { view.showLoading() }
            .subscribe({ loadBag(view) }, {
                view.showGenericError()
            })
        addDisposable(disposable)
    }

    private fun showDeliveryInformation(view: BagView) {
        // The website, language code and country ISO code must all be set, or the non-null
        // assertions throw before the URL is built.
        val settings = settingsRepository.getUserSettings()
        val language = settings.language?.code!!
        val countryCode = settings.countryISOCode!!
        val url =
            webViewUtils.buildDeliveryInfoUrl(settings.website!!, language, countryCode)
        val headers = webViewUtils.buildHeaders(language, countryCode)

        // Signed-in users with a user id send it as a bearer token to the delivery page.
        if (bagService.isLoggedIn() && bagService.getUserId() != null) {
            headers["Authorization"] = "Bearer " + bagService.getUserId()
        }

        view.openWebBag(url, headers)
        // Tracked after the page is opened, with "bag" as the source.
        analyticsManager.trackDeliveryInformation("bag")
    }

    private fun showDeliveryCountry(view: BagView) {
        view.showDeliveryCountryScreen()
    }

    fun loadBag(view: BagView) {
        // The cart and saved items are fetched separately and zipped, so nothing is displayed
        // until both arrive. A cart failure goes through handleError, which shows the error and
        // never emits, so the zip never completes. A saved-items failure reaches the error
        // callback below instead. Both failures are tagged LOAD_BAG.
        view.showLoading()
        val cart = bagService.fetchBagContents()
            .observeOn(mainScheduler)
            .onErrorResumeNext(handleError<Cart>(view, BagOperation.LOAD_BAG))

        // The app site must be set in user settings or the assertion throws.
        val site = settingsRepository.getUserSettings().appSite!!
        val saved = savedItemsRepository.getSavedItems(site)
        val disposable = Single.zip(cart, saved,
            BiFunction<Cart, SavedItems, CartAndSavedItems> { cart, savedItems ->
                CartAndSavedItems(
                    cart,
                    savedItems
                )
            })
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({
                // A non-empty bag shows the swipe intro if it is still due, then the items, the
                // one-time delivery bindings, the stock or price state and any pending merge
                // message. An empty bag skips all of these, so a pending merge state stays set.
                if (it.cart.entries.isNotEmpty()) {
                    showSwipeIntroIfNeeded(view)
                    val countryName = userSettingsManager.get().countryName
                    view.showBagItems(it.cart, it.savedItems, countryName!!, settingsRepository.isSignedIn())
                    if (!isDeliveryBound) {
                        bindDeliveryInformation(view)
                        bindDeliveryCountry(view)
                        isDeliveryBound = true
                    }
                    // If every item is out of stock, the view gets the all-out-of-stock notice
                    // instead of a price summary.
                    processCartWithStock(it.cart, view)
                    handleMergeStatus(view)
                } else {
                    showEmptyBag(view)
                }
                view.hideLoading()
            }, {
                handleException(view, it, BagOperation.LOAD_BAG)
            })
        addDisposable(disposable)
    }

    private fun handleMergeStatus(view: BagView) {
        // Shows a SUCCESS or ERROR outcome once, then resets to IDLE, so later loads show nothing
        // until setMergeBagState is called again.
        if (mergeBagSubject.value == MergeBag.SUCCESS) {
            view.showMergeSuccess()
        }
        else if (mergeBagSubject.value == MergeBag.ERROR) {
            view.showMergeError()
        }
        mergeBagSubject.onNext(MergeBag.IDLE)
    }

    private fun showSwipeIntroIfNeeded(view: BagView) {
        val userSettings = userSettingsManager.get()
        // The intro flag is saved as done before the intro is shown, so the intro appears only on
        // the first non-empty bag. set writes back the same settings object read above.
        if (!userSettings.isSwipeIntroDone) {
            userSettingsManager.set(userSettings)
            userSettingsManager.setSwipeIntroDone(true)
            userSettingsManager.save()
            view.showSwipeIntro(true)
        }
    }

    private fun setPrices(cart: Cart, view: BagView){
        val totalPrice = cart.totalPrice.formattedValue
        // Savings are hidden when total savings is exactly 0.0. For example, 5.0 shows its
        // formatted value and 0.0 gives null. If totalSavings is null, null != 0.0 is true and the
        // safe call still yields null.
        val savings = if(cart.totalSavings?.value != 0.0){
            cart.totalSavings?.formattedValue
        }else{
            null
        }
        val subTotal = cart.subTotal.formattedValue

        view.showPriceSummary(totalPrice, savings, subTotal)
    }

    // Reports the error to the view and keeps the stream alive by never emitting
    private fun <T> handleError(
        view: BagView,
        op: BagOperation
    ): (Throwable) -> Single<T> = {
        handleException(view, it, op)
        Single.never()
    }

    /**
     * Hides loading first, then maps the error type to a view reaction; a type not listed gets the
     * generic error.
     */
    private fun handleException(view: BagView, e: Throwable, op: BagOperation) {
        view.hideLoading()
        when (e) {
            is OutOfStockItemException -> handleCartError(e.cart, op, view)
            is InvalidProductException, is CartNotFoundException,
            is InvalidCouponException, is EntryNotFoundException,
            is InvalidSavedItemsException -> showErrorForOperation(op, view)
            is CartSizeException -> view.showCartSizeError()
            is ApiException -> {
                // Invalid-grant and server errors get the operation's own message. Network errors
                // show a retry error that can be retried only for LOAD_BAG and CHECKOUT_BAG. Other
                // API errors get the generic error.
                if (e.isInvalidGrant() || e.isServerError()) {
                    showErrorForOperation(op, view)
                } else if (e.isNetworkError()) {
                    val retryable = op == BagOperation.LOAD_BAG || op == BagOperation.CHECKOUT_BAG
                    view.showRetryError(retryable)
                } else {
                    view.showGenericError()
                }
            }
            else -> view.showGenericError()
        }
    }

    /**
     * The out-of-stock exception carries a cart. It is redisplayed only after a quantity edit, and
     * error recovery is offered for every operation.
     */
    private fun handleCartError(cart: Cart, op: BagOperation, view: BagView) {
        if (op == BagOperation.EDIT_BAG_QUANTITY) {
            processDisplayCart(cart, view)
        }
        view.showErrorRecovery()
    }

    private fun showErrorForOperation(op: BagOperation, view: BagView) {
        // Operations without their own string, such as CHECKOUT_BAG and ADD_TO_BAG when reached
        // here, fall back to bag_default_error.
        val error: Int = when (op) {
            BagOperation.LOAD_BAG -> R.string.error_refresh_bag
            BagOperation.EDIT_BAG_QUANTITY -> R.string.edit_quantity_bag_generic_error
            BagOperation.ADD_TO_BAG -> R.string.add_to_bag_generic_error
            BagOperation.REMOVE_FROM_BAG -> R.string.remove_from_bag_generic_error
            BagOperation.MOVE_FROM_BAG -> R.string.move_to_saved_items_generic_error
            BagOperation.DELETE_PROMO_CODE -> R.string.promo_code_delete_generic_error
            else -> R.string.bag_default_error
        }
        // After a failed load, the service's cached cart is still displayed if it has entries;
        // otherwise the generic error is shown. The operation's message follows in every case.
        if (op == BagOperation.LOAD_BAG) {
            val cart = bagService.getCart()
            if (cart != null) {
                if (cart.entries.isNotEmpty()) {
                    processDisplayCart(cart, view)
                } else {
                    view.showGenericError()
                }
            } else {
                view.showGenericError()
            }
        }
        view.showGenericError(error)
    }

    /**
     * Shared display path for carts returned by operations. A non-empty cart refreshes its rows
     * and prices, an empty one switches to the empty-bag state, and loading is hidden either way.
     * countryName must be set.
     */
    private fun processDisplayCart(cart: Cart, view: BagView) {
        if (cart.entries.isNotEmpty()) {
            val countryName = userSettingsManager.get().countryName
            view.refreshCart(cart, countryName!!)
            setPrices(cart, view)
        } else {
            showEmptyBag(view)
        }
        view.hideLoading()
    }

    /**
     * Unlike processDisplayCart, this leaves the rows alone and only chooses between the
     * all-out-of-stock notice and the price summary.
     */
    private fun processCartWithStock(cart: Cart, view: BagView) {
        when {
            cart.hasAllItemsOutOfStock() -> view.showAllItemsOutOfStock()
            else -> setPrices(cart, view)
        }
    }

    /**
     * Stores the merge outcome for handleMergeStatus to show after the next non-empty loadBag.
     */
    fun setMergeBagState(state: MergeBag) {
        mergeBagSubject.onNext(state)
    }

    /**
     * Same as the MergeBag overload, after converting the bag state through toMergeBag.
     */
    fun setMergeBagState(state: BagState) {
        val bag = toMergeBag(state)
        mergeBagSubject.onNext(bag)
    }

    /**
     * MERGED_BAG_SUCCESS maps to SUCCESS and MERGED_BAG_ERROR maps to ERROR; every other state
     * maps to IDLE.
     */
    private fun toMergeBag(state: BagState): MergeBag {
        var bag = MergeBag.IDLE
        if (state == BagState.MERGED_BAG_SUCCESS) {
            bag = MergeBag.SUCCESS
        } else if (state == BagState.MERGED_BAG_ERROR) {
            bag = MergeBag.ERROR
        }
        return bag
    }

    /**
     * Chooses between the two empty-bag screens using the authentication token repository, not the
     * bagService.isLoggedIn check used at checkout.
     */
    private fun showEmptyBag(view: BagView) {
        if (authTokenRepository.isLoggedIn()) {
            view.showLoginScreen()
        }
        else {
            view.showLoginRequired()
        }
    }

    /**
     * Tags each failing call so handleException can pick the error message and decide whether a
     * network error can be retried.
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

    /**
     * Gives callers direct access to the same settings store the presenter reads.
     */
    fun getSettingsRepository(): SettingsStore {
        return settingsRepository
    }

    /**
     * An error consumer that discards the throwable; supplying it keeps RxJava from routing the
     * error to its global handler.
     */
    private fun ignoreError(e: Throwable) {}

    /**
     * Contract for the bag screen: methods returning Observable are user-action streams the
     * presenter subscribes to, and the rest are rendering commands.
     */
    interface BagView : BasePresenter.PresenterView {
        fun showLoading()
        fun hideLoading()
        /**
         * Both callers pass settingsRepository.isSignedIn() as savedItemsCarouselExpanded.
         */
        fun showBagItems(cart: Cart, savedItems: SavedItems, countryName: String, savedItemsCarouselExpanded: Boolean)
        fun showGenericError(messageRes: Int)
        fun showGenericError()
        fun showRetryError(retry: Boolean)
        fun showSwipeIntro(isAnimationNeeded: Boolean)
        fun retrySubject(): Observable<Unit>
        fun showDeliveryCountryScreen()
        fun productSelection(): Observable<ProductVariant>
        fun deliveryCountrySelection(): Observable<Unit>
        fun deliveryInformationSelection(): Observable<Unit>
        fun openPDP(productVariant: ProductVariant)
        /**
         * The second string of each pair is wrapped as a SizeCode by bindMoveToSavedItemsSelection
         * and also tracked.
         */
        fun moveToSavedItemsSelection(): Observable<Pair<String, String>>
        fun editProductSelection(): Observable<ProductInfo>
        fun resetSelection(entryId: String)
        fun showReducedQuantityMessage()
        fun removeFromBagSelection(): Observable<Entry>
        fun showMoveProductToSavedItemDialog()
        fun refreshCart(cart: Cart, countryName: String)
        fun removeSavedItem(productCode: ProductCode)
        fun showPriceSummary(totalPrice: String, totalSavings: String?, totalSubtotal: String)
        fun addPromoCodeSelection(): Observable<Unit>
        fun displayAddPromoCodeScreen()
        fun checkoutSelection(): Observable<Any>
        fun deletePromoCodeSelection(): Observable<String>
        fun showPromoCodeDeleted()
        fun showCheckoutDialog()
        fun showCheckoutWebBag(totalPrice: Double, currencyISO: String)
        fun showConfirmationChangesDialog(cart: Cart)
        fun openWebBag(url: String, headers: HashMap<String, String>)
        fun showCartSizeError()
        fun showCheckoutWithGender(gender: Gender)
        fun showLoginScreen()
        fun showStockCheck()
        fun showAllItemsOutOfStock()
        fun showOutOfStockItemsDialog(cart: Cart)
        fun showLoginRequired()
        fun showErrorRecovery()
        fun showMergeSuccess()
        fun showMergeError()
        fun setBagReservationMessage(message: String?)
        fun setBagReservationVariant(variant: CarouselVariant)
        fun setNewSavedItemsCarouselStatus(isEnabled: Boolean)
        fun carouselSwipeSelection(): Observable<Unit>
        fun carouselStateSelection(): Observable<Boolean>
    }
}
