/*
 * Runs the product detail screen: a selected product variant drives parallel loads of product
 * details, offers, saved items and shop-the-look products, and the results go to the view. Every
 * variant change goes through productCodeSubject, which setInitialParams, auto size selection, the
 * size and colour pickers and saved-item callbacks all feed. Latest details and offers are kept in
 * BehaviorSubjects, so click handlers such as add to bag, size and colour choice read the current
 * offer with take(1). currentSizeOption holds the chosen size across these streams and decides
 * whether add to bag opens a size picker. Load failures go through ErrorHandler, which shows an
 * error on the view and keeps the enclosing stream alive.
 */
package com.zalmerix.app.ui.productdetail

import com.google.firebase.auth.FirebaseAuth
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.MessageVariant
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.data.taggstar.responses.TaggstarCountryList
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.util.CountryResolver
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.CartSizeException
import com.zalmerix.domain.data.nativeBag.OutOfStockItemException
import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.ColourName
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.domain.data.saveditems.SizeSelectedWrapper
import com.zalmerix.domain.data.saveditems.findFirstSavedItemWithSizeSelected
import com.zalmerix.domain.data.saveditems.findSavedItem
import com.zalmerix.domain.data.settings.CountryCodeUtils
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.external.repository.productdetail.ProductDetailRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.external.repository.taggstar.ProductMessageData
import com.zalmerix.external.repository.taggstar.TaggStarRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference

/**
 * Presenter for ProductDetailView2; setInitialParams must supply the first variant, and every
 * stream is wired in attachView.
 */
class ProductDetailPresenter(
    private val networkIdlingResource: IdlingResourceHolder,
    private val productDetailRepository: ProductDetailRepository,
    private val taggStarRepository: TaggStarRepository,
    private val networkStateObserver: NetworkStateMonitor,
    private val savedItemsRepository: SavedItemsRepository,
    private val bagService: BagService,
    private val remoteConfigValues: RemoteConfig,
    private val abTestManager: AbTestManager,
    private val settingsRepository: SettingsStore,
    private val analyticsManager: AnalyticsManager,
    private val pushNotificationsManager: PushNotificationsManager,
    private val urlUtils: LinkClassifier,
    private val countryUtils: CountryResolver,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val firebaseAuth: FirebaseAuth
) : BasePresenter<ProductDetailPresenter.ProductDetailView2>() {

    /**
     * Campaign and referral values set by setInitialParams and read only when analytics are filled
     * in; the lateinit ones throw UninitializedPropertyAccessException if read before
     * setInitialParams runs.
     */
    private var isCampaignActive: Boolean = false
    private lateinit var externalCampaign: String
    /**
     * Shop-the-look info panel state; starts closed, so the first info click opens it.
     */
    private var isShopTheLookOpen = false
    private lateinit var categoryId: String
    private lateinit var campaignName: String
    private lateinit var referrer: String
    /**
     * Latest offer for the current colour, replayed to add-to-bag, size and colour handlers
     * through take(1), which waits if no offer has arrived yet.
     */
    private val productOfferSubject = BehaviorSubject.create<ProductOffer>()
    /**
     * Latest product details; displaySizeOptionChoices reads its value with !!, so a size picker
     * can only open after details have loaded once.
     */
    private val productDetailSubject = BehaviorSubject.create<ProductDetail>()
    /**
     * Currently selected variant (colour plus optional size); each emission can start new details,
     * offer and saved-items requests, and the share, find-in-store and TaggStar code read its
     * current value with !!.
     */
    private val productCodeSubject = BehaviorSubject.create<ProductVariant>()
    /**
     * Size chosen for the current colour, or null when none is chosen; set by single-size offers,
     * pickers and saved items, and cleared on a colour change so the next add to bag asks for a
     * size.
     */
    val currentSizeOption: AtomicReference<SizeCode> = AtomicReference<SizeCode>()
    /**
     * Analytics models mutated piece by piece as details, offers and clicks arrive, then sent
     * whole by trackCampaign or trackAddToBag.
     */
    private var analytics = ProductAnalyticModel()
    private var pdpAnalyticsModel = BagAnalyticsModel(isFromCarousel = false)

    /**
     * Must run before details or offers arrive, because the tracking code reads the lateinit
     * fields set here; emitting the initial variant is what starts the loads in attachView's
     * streams.
     */
    fun setInitialParams(
        initialProductCode: ProductVariant,
        categoryId: String,
        campaignName: String,
        externalCampaign: String,
        referrer: String,
        isCampaignActive: Boolean
    ) {
        productCodeSubject.onNext(initialProductCode)
        this.categoryId = categoryId
        this.campaignName = campaignName
        this.externalCampaign = externalCampaign
        this.referrer = referrer
        this.isCampaignActive = isCampaignActive
    }


    /**
     * Subscribes every view and data stream once per attach and registers each disposable with
     * addDisposable.
     */
    override fun attachView(view: ProductDetailView2) {
        super.attachView(view)
        pushNotificationsManager.trackOpenPdp()
        observeProductDetails(view)
        observeProductOffers(view)
        observeAddToBag(view)
        observeShopTheLook(view)
        observeSavedItems(view)
        observeSizeChoices(view)
        observeColourChoices(view)
        observeShopTheLookInfo(view)
        // Find-in-store taps are handled only when remote config enables store stock lookup at
        // attach time.
        if (remoteConfigValues.isStoreStockLookupEnabled) {
            observeFindInStore(view)
        }
        observeShareProduct(view)
    }

    /**
     * Tells the view it is detaching before BasePresenter's own detach runs.
     */
    override fun detachView() {
        view?.onViewDetached()
        super.detachView()
    }

    /**
     * Requests social-proof messages for the current product, called on every product details
     * emission.
     */
    private fun loadTaggStarMessage(view: ProductDetailView2) {
        val countryToggle: TaggstarCountryList? = remoteConfigValues.taggstarCountryList
        val newBlock = abTestManager.getSearchVariant() == MessageVariant.TAGGSTAR
        val currentUser = firebaseAuth.currentUser
        // No message is requested without a signed-in Firebase user, or when the country list is
        // missing or not enabled for the user's country, since a null list fails the != true
        // check.
        if (currentUser == null) {
            Logger.w("ProductDetailPresenter", "Firebase current user is null")
            return
        } else if (countryToggle?.enabledFor(settingsRepository.userSettings.countryISOCode) != true) {
            return
        }
        // Any variant other than TAGGSTAR is recorded as CONTROL on the analytics model, which
        // later goes out with trackCampaign.
        if (abTestManager.getSearchVariant() == MessageVariant.TAGGSTAR) {
            applyTaggStarVariant(MessageVariant.TAGGSTAR)
        } else {
            applyTaggStarVariant(MessageVariant.CONTROL)
        }
        // The locale is turned into hyphen form, e.g. en_GB becomes en-GB; on error the message
        // area is hidden.
        val disposable = taggStarRepository.getProductVisitMessages(
            currentUser.uid,
            productCodeSubject.value!!.productCode.code,
            settingsRepository.userSettings.language?.countryLocale.toString()
                .replace("_", "-"),
            newBlock
        )
            .subscribe(
                { productDataList ->
                    showTaggStarResults(productDataList)
                },
                { error ->
                    view.hideTaggStarMessage()
                    Logger.e("ProductDetailPresenter", error)
                }
            )
        addDisposable(disposable)
    }

    private fun applyTaggStarVariant(group: MessageVariant) {
        analytics.taggStarVariant = group.name
    }

    /**
     * Rechecks the A/B variant when results arrive and uses the nullable view, since the view may
     * have detached by then.
     */
    private fun showTaggStarResults(productDataList: List<ProductMessageData>) {
        if (abTestManager.getSearchVariant() == MessageVariant.TAGGSTAR) {
            view?.showTaggStarMessage(productDataList)
        } else {
            view?.hideTaggStarMessage()
        }
    }

    private fun observeShopTheLookInfo(view: ProductDetailView2) {
        val disposable = view.shopTheLookInfoClicks()
            .subscribe({
                // Each click flips the panel state and is tracked, whether it opens or closes the
                // panel.
                if (isShopTheLookOpen) {
                    isShopTheLookOpen = false
                    view.closeShopTheLook()
                } else {
                    isShopTheLookOpen = true
                    view.openShopTheLook()
                }
                analyticsManager.trackPDPMoreInfo()
            })
        addDisposable(disposable)
    }

    /**
     * Builds a store link for the current variant's product code and the country chosen by
     * CountryResolver, then hands it to the view to share.
     */
    private fun observeShareProduct(view: ProductDetailView2) {
        val disposable = view.shareProductEvents()
            .observeOn(mainScheduler)
            .subscribe(
                {
                    val productCode = productCodeSubject.value!!.productCode.code
                    val countryISOCode = countryUtils.handleCountryISOCodeForUrls()
                    val shareLink = urlUtils.buildStoreUrl(productCode, countryISOCode)
                    analyticsManager.trackSharePdpClicked()
                    view.showProductShare(shareLink)
                },
                { Logger.e("ProductDetailPresenter", "Share Product Click Error") }
            )
        addDisposable(disposable)
    }

    /**
     * With shop the look disabled, the section is hidden and neither the product loading nor the
     * product clicks are subscribed.
     */
    private fun observeShopTheLook(view: ProductDetailView2) {
        if (!remoteConfigValues.isShopTheLookEnabled) {
            view.hideShopTheLookProducts()
            return
        }
        // Details without references hide the section and are dropped; otherwise the product codes
        // of all references are flattened into one list for a single request.
        val disposable = productDetailSubject.filter { productDetail ->
            val nonEmptyBoolean = !productDetail.references.isNullOrEmpty()
            if (nonEmptyBoolean) nonEmptyBoolean else {
                view.hideShopTheLookProducts()
                return@filter nonEmptyBoolean
            }
        }
            .flatMapSingle { productDetail ->
                productDetailRepository.getShopTheLookProducts(
                    productDetail.references!!.flatMap { productReferences -> productReferences.productCodes }
                )
            }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .subscribe(
                { listOfShopLookProducts ->
                    if (listOfShopLookProducts.isNotEmpty()) {
                        // An empty result list leaves the section as it is; an error ends this
                        // subscription, so later products get no shop-the-look request.
                        view.showShopTheLookProducts(listOfShopLookProducts)
                    }
                },
                {
                    Logger.e(
                        "ProductDetailPresenter",
                        it,
                        "Error mapping products"
                    )
                })

        addDisposable(
            disposable
        )

        // Tracks every product click but navigates only when online; offline,
        // isConnectionEstablished shows the network error instead.
        val productClicks = view.shopTheLookProductClicks().observeOn(mainScheduler)
            .subscribe(
                { shopTheLookProduct ->
                    analyticsManager.trackPDPSTLClicked()
                    if (isConnectionEstablished(view)) {
                        view.navigateToPdp(shopTheLookProduct)
                    }
                },
                { Logger.e("ProductDetailPresenter", it, "Error launching shop the look") }
            )

        addDisposable(productClicks)
    }

    /**
     * Returns the connection state and, when offline, shows the network error as a side effect.
     */
    private fun isConnectionEstablished(view: ProductDetailView2): Boolean {
        val isConnected = networkStateObserver.isConnected
        if (!isConnected) view.showNetworkError()
        return isConnected
    }

    private fun observeProductDetails(view: ProductDetailView2) {
        // Zip pairs the nth details with the nth offer by emission order and stores the pair under
        // the offer's code.
        val disposable = Observable.zip(productDetailSubject, productOfferSubject,
            BiFunction<ProductDetail, ProductOffer, Unit> { productDetail, productOffer ->
                productDetailRepository.storeProductDetail(
                    productOffer.code, productDetail, productOffer
                )
            }
        ).subscribe({ }, { error ->
            Logger.e("ProductDetailPresenter", error, "Error mapping products")
        })
        addDisposable(disposable)

        // Repeated equal variants are skipped, and switchMap drops an in-flight request when a new
        // variant arrives; only the colour code is sent, and ErrorHandler turns a failure into a
        // silent never-ending inner stream so later variants still load.
        val detailsDisposable = productCodeSubject.distinctUntilChanged()
            .doOnNext { view.showLoading() }
            .switchMap { productCodes ->
                productDetailRepository.getProductDetails(productCodes.colourCode)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .doOnNext { productDetail -> productDetailSubject.onNext(productDetail) }
                    .onErrorResumeNext(handleError<ProductDetail>(view))
            }
            .doOnNext { productDetail ->
                view.hideLoading()
                view.showProductDetail(productDetail)
                handleDeliveryInfo(view)
                trackProductDetails(productDetail.code.code, productDetail.productName.name)
                loadTaggStarMessage(view)
                trackCampaign()

                // Passes true when the size guide text is not a size guide URL;
                // updateFindInStoreVisibility applies it only for GB with store stock lookup
                // enabled.
                updateFindInStoreVisibility(
                    view, !urlUtils.isSizeGuideUrl(productDetail.sizeGuide.htmlText)
                )
                networkIdlingResource.reset()
            }
            .subscribe()

        addDisposable(detailsDisposable)
    }

    /**
     * Chooses delivery copy from remote config by country, e.g. a DE country code gives
     * deliveryTitleDe and deliverySubtitleDe.
     */
    private fun handleDeliveryInfo(view: ProductDetailView2) {
        val countryISOCode = settingsRepository.userSettings.countryISOCode
        var titleMessage: String
        var subtitleMessage: String
        // Checks are tried in order UK, DE, FR, and any other country, including a null code, gets
        // the rest-of-world texts.
        when {
            CountryCodeUtils().isUK(countryISOCode) -> {
                titleMessage = remoteConfigValues.deliveryTitleEn
                subtitleMessage = remoteConfigValues.deliverySubtitleEn
            }
            CountryCodeUtils().isDE(countryISOCode) -> {
                titleMessage = remoteConfigValues.deliveryTitleDe
                subtitleMessage = remoteConfigValues.deliverySubtitleDe
            }
            CountryCodeUtils().isFR(countryISOCode) -> {
                titleMessage = remoteConfigValues.deliveryTitleFr
                subtitleMessage = remoteConfigValues.deliverySubtitleFr
            }
            else -> {
                titleMessage = remoteConfigValues.deliveryTitleRow
                subtitleMessage = remoteConfigValues.deliverySubtitleRow
            }
        }
        view.showDeliveryInfo(titleMessage, subtitleMessage)
    }

    /**
     * Loads the offer for each new variant's colour in the same way as the details stream, feeding
     * productOfferSubject before the view updates below.
     */
    private fun observeProductOffers(view: ProductDetailView2) {
        val disposable = productCodeSubject.distinctUntilChanged()
            .doOnNext { view.showLoading() }
            .switchMap { productCodes ->
                productDetailRepository.getProductOffer(productCodes.colourCode)
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .doOnNext { productOffer -> productOfferSubject.onNext(productOffer) }
                    .onErrorResumeNext(handleError<ProductOffer>(view))
            }
            .doOnNext { productOffer ->
                view.hideLoading()
                // The steps below run per offer: stock and size state, price for analytics,
                // restoring a preselected size name, then campaign tracking.
                view.showProductOffer(productOffer)
                updateStockAvailability(view, productOffer)
                trackPrice(productOffer.currentPrice)
                handleSizeNameIfAvailable(productOffer, view)
                trackCampaign()
            }
            .subscribe()
        addDisposable(disposable)
    }

    /**
     * Shows out of stock only when no size is available in any colour; otherwise size and colour
     * UI is updated, even if only other colours have stock.
     */
    private fun updateStockAvailability(view: ProductDetailView2, productOffer: ProductOffer) {
        val hasAvailableSizesInSelectedColorSize =
            productOffer.hasAnyAvailableSizeForSelectedColour()
        val hasAvailableSizesInAnyColour = productOffer.hasAnyAvailableSizesInAnyColour()

        if (hasAvailableSizesInSelectedColorSize || hasAvailableSizesInAnyColour) {
            handleSizeSelection(view, productOffer)
            updateColourDetails(view, productOffer)
        } else {
            view.showOutOfStock()
        }
    }

    /**
     * Finds the colour option whose code matches the offer's colour and shows its name, swatch and
     * availability; an empty list changes nothing.
     */
    private fun updateColourDetails(view: ProductDetailView2, productOffer: ProductOffer) {
        val colourOptions = productOffer.colourOptions
        if (colourOptions.isNotEmpty()) {
            for (option in colourOptions) {
                if (option.colourCode.code == productOffer.code.code) {
                    view.showColourName(option.name)
                    view.setColourIndicator(option.colourHex)
                    setColourAvailability(option.available, view)
                }
            }
        }
    }

    private fun setColourAvailability(
        available: Boolean,
        view: ProductDetailView2
    ) {
        when (available) {
            false -> view.showUnavailableColour()
            true -> view.showAvailableColour()
        }
    }


    /**
     * A single size is selected automatically and pushed into productCodeSubject with its size
     * code, so add to bag skips the picker; several sizes show the selector, and zero sizes change
     * nothing.
     */
    private fun handleSizeSelection(view: ProductDetailView2, productOffer: ProductOffer) {
        if (productOffer.sizeOptions.size == 1) {
            val (sizeCode, _, sizeName) = productOffer.sizeOptions[0]
            view.showSizeName(sizeName)
            view.enableSizeSelector()
            productCodeSubject.onNext(productCodeSubject.value!!.withSizeCode(sizeCode))
            currentSizeOption.set(sizeCode)
        } else if (productOffer.sizeOptions.size > 1) {
            view.showSizeSelector()
        }
    }

    /**
     * Restores a size already present in the variant, such as one set earlier or passed in, when
     * the offer has more than one size.
     */
    private fun handleSizeNameIfAvailable(productOffer: ProductOffer, view: ProductDetailView2) {
        val code = productCodeSubject.value!!.sizeCode
        // A size code not found in the offer returns early, leaving currentSizeOption and the
        // shown size name untouched.
        if (code != null && productOffer.sizeOptions.size > 1) {
            val pdpPageSize: SizeOption = productOffer.sizeOptions.firstOrNull {
                it.sizeCode == code
            } ?: return

            currentSizeOption.set(code)
            view.showSizeName(pdpPageSize.sizeName)
        }
    }

    /**
     * Copies the current price into both analytics models; nothing is sent here, the values go out
     * with later trackCampaign or trackAddToBag calls.
     */
    private fun trackPrice(currentPrice: Price) {
        pdpAnalyticsModel.priceFormatted = currentPrice.formattedValue.toString()
        pdpAnalyticsModel.price = currentPrice.value
        pdpAnalyticsModel.currency = currentPrice.currencyIso
        pdpAnalyticsModel.discount = currentPrice.value
        analytics.price = currentPrice.value
        analytics.currency = currentPrice.currencyIso
        analytics.discount = currentPrice.value
    }

    /**
     * Runs after both details and offers arrive, so it may send once per emission of each, but
     * only when hasValidProduct returns true.
     */
    private fun trackCampaign() {
        if (analytics.hasValidProduct()) {
            analytics.campaignName = campaignName
            analytics.externalCampaign = externalCampaign
            analytics.referrer = referrer
            analytics.isDeepLink = isCampaignActive
            analyticsManager.trackCampaign(analytics)
        }
    }

    /**
     * Sent on each add-to-bag tap, before a size is resolved or the bag request is made.
     */
    private fun trackProductView(productOffer: ProductOffer) {
        pdpAnalyticsModel.pageName = "Product Details Page"
        pdpAnalyticsModel.productId = productOffer.code.code
        pdpAnalyticsModel.currency = productOffer.currentPrice.currencyIso
        analyticsManager.trackAddToBag(pdpAnalyticsModel)
    }

    /**
     * Fills category, product id and name on both analytics models, with PDP as the add-to-bag
     * origin.
     */
    private fun trackProductDetails(productCode: String, productName: String) {
        analytics.category = categoryId
        analytics.productId = productCode
        analytics.itemName = productName
        pdpAnalyticsModel.category = categoryId
        pdpAnalyticsModel.productId = productCode
        pdpAnalyticsModel.itemName = productName
        pdpAnalyticsModel.origin = "PDP"
    }

    /**
     * Acts only for GB with store stock lookup enabled; in other cases the delivery info
     * visibility is left unchanged.
     */
    private fun updateFindInStoreVisibility(
        view: ProductDetailView2,
        visibility: Boolean
    ) {
        val countryISOCode = settingsRepository.userSettings.countryISOCode
        // A null country code throws NullPointerException here through !!.
        val isInGreatBritain = countryISOCode?.equals("GB")!!
        if (isInGreatBritain && remoteConfigValues.isStoreStockLookupEnabled) {
            view.setDeliveryInfoVisible(visibility)
        }
    }

    /**
     * Add-to-bag pipeline: tap, latest offer, analytics, size from currentSizeOption or a picker,
     * connectivity check, loading UI, then the bag request.
     */
    private fun observeAddToBag(view: ProductDetailView2) {
        // Adds one unit of the chosen size, then removes any saved item for that size and emits
        // the cart; a failure re-enables the button and goes to ErrorHandler, which keeps the tap
        // stream alive.
        fun addToBagRequest(wrapper: SizeSelectedWrapper) =
            bagService.addToBag(wrapper.sizeCode.code, 1, true).flatMap { cart ->
                    savedItemsRepository.removeFullSavedItem(wrapper.sizeCode)
                        .toSingleDefault(cart)
                }
                .toObservable()
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .doOnError { view.enableAddToBagButton() }
                .onErrorResumeNext(handleError<Cart>(view))

        // Taps made while offline are dropped after the network error is shown; switchMap cancels
        // an in-flight request when a newer size arrives.
        fun addToBag(observable: Observable<SizeSelectedWrapper>) =
            observable.filter { isConnectionEstablished(view) }
                .doOnNext {
                    view.showLoading()
                    view.disableAddToBagButton()
                    view.showAddToBagLoading()
                }
                .switchMap { wrapper -> addToBagRequest(wrapper) }

        // switchMap here means a new tap drops a pending offer wait or open size picker from the
        // previous tap.
        val disposable = view.addToBagEvents()
            .switchMap {
                productOfferSubject.take(1)
            }
            .doOnNext { productOffer -> trackProductView(productOffer) }
            .switchMap { productOffer ->
                when (currentSizeOption.get()) {
                    null -> {
                        displaySizeOptionChoices(view, productOffer)
                    }
                    else -> Observable.just(SizeSelectedWrapper(currentSizeOption.get()))
                }
            }
            .compose(::addToBag)
            .subscribe(
                {
                    view.hideLoading()
                    view.enableAddToBagButton()
                    view.showProductAddedToBag()
                    pushNotificationsManager.trackAddToBag()
                },
                { error ->
                    Logger.w("ProductDetailPresenter", error, "view.addToBagEvents()")
                }
            )

        addDisposable(disposable)
    }

    /**
     * Opens the size picker and emits each picked size wrapped with a callback that pushes the
     * size into productCodeSubject.
     */
    private fun displaySizeOptionChoices(
        view: ProductDetailView2,
        productOffer: ProductOffer,
        isToUpdateProductCodeSubject: Boolean = true
    ): Observable<SizeSelectedWrapper> {
        // Shows the picked name, stores the size in currentSizeOption and, by default, updates the
        // variant at once; the callback repeats that update for callers that passed false.
        return view.showSizeOptionChoices(productOffer.sizeOptions, productDetailSubject.value!!)
            .doOnNext { (_, _, sizeName) -> view.showSizeName(sizeName) }
            .map(SizeOption::sizeCode)
            .doOnNext { currentSizeOption.set(it) }
            .doOnNext { sizeCode ->
                // A size picked from the save icon is emitted only once the item is saved,
                // so the save and saved-items requests don't race.
                if (isToUpdateProductCodeSubject) {
                    productCodeSubject.onNext(productCodeSubject.value!!.withSizeCode(sizeCode))
                }
            }
            .map { sizeCode ->
                SizeSelectedWrapper(sizeCode) {
                    productCodeSubject.onNext(productCodeSubject.value!!.withSizeCode(sizeCode))
                }
            }
    }

    private fun observeColourChoices(view: ProductDetailView2) {
        // A picked colour clears the chosen size and pushes a colour-only variant, which starts
        // new details, offer and saved-items loads.
        val disposable = view.colourChooseEvents()
            .switchMap { productOfferSubject.take(1) }
            .switchMap { (_, _, colourOptions) -> view.showColourOptionChoices(colourOptions) }
            .doOnNext { currentSizeOption.set(null) }
            .doOnNext { colourCode -> productCodeSubject.onNext(ProductVariant(colourCode, null)) }
            .subscribe()
        addDisposable(disposable)
    }

    /**
     * Opens the size picker on each size button tap; the picked size is handled only through
     * displaySizeOptionChoices' side effects.
     */
    private fun observeSizeChoices(view: ProductDetailView2) {
        val disposable = view.sizeChooseEvents()
            .switchMap { productOfferSubject.take(1) }
            .switchMap { productOffer -> displaySizeOptionChoices(view, productOffer) }
            .subscribe()
        addDisposable(disposable)
    }

    private fun observeSavedItems(view: ProductDetailView2) {
        // Reloads saved items on every variant emission, even unchanged ones, and requires a
        // non-null app site setting.
        val disposable = productCodeSubject.switchMap { productCode ->
                savedItemsRepository
                    .getSavedItems(settingsRepository.userSettings.appSite!!)
                    .toObservable()
                    .doOnNext { savedItems ->
                        val colourCode = productCode.colourCode
                        val sizeCode = productCode.sizeCode
                        var sizeCodeToUpdateProduct = sizeCode
                        // With a size in the variant, that exact saved size is restored; with only
                        // a colour, the first saved item of that colour with a size is used, and
                        // none shows no size selected.
                        if (sizeCode != null) {
                            val savedItem = savedItems.findSavedItem(sizeCode)
                            if (savedItem != null) {
                                currentSizeOption.set(savedItem.sizeCode)
                                view.showSizeName(savedItem.sizeDisplayName)
                                savedItem.sizeCode?.let { sizeCodeToUpdateProduct = it }
                            }
                        }  else if (colourCode != null) {
                            // currentSizeOption takes the saved item's size code even when it is
                            // null, while the view update below uses only a non-null code.
                            val savedItem = savedItems.findFirstSavedItemWithSizeSelected(colourCode)
                            if (savedItem == null) {
                                view.showNoSizeSelected()
                            } else {
                                currentSizeOption.set(savedItem.sizeCode)
                                view.showSizeName(savedItem.sizeDisplayName)
                                savedItem.sizeCode?.let { sizeCodeToUpdateProduct = it }
                            }
                        }
                        // Lets the saved item indicator refresh for the current product
                        sizeCodeToUpdateProduct?.let { view.updateProductCode(it) }
                    }
                    .onErrorResumeNext(handleError<SavedItems>(view))
            }
            .onErrorResumeNext(handleError<SavedItems>(view))
            .subscribe()

        addDisposable(disposable)
    }

    /**
     * Reads site, language and country at click time so the dialog uses current settings.
     */
    private fun observeFindInStore(view: ProductDetailView2) {
        val disposable = view.findInStoreEvent()
            .observeOn(mainScheduler)
            .subscribe(
                {
                    val website = settingsRepository.userSettings.website
                    val language = settingsRepository.userSettings.language
                    val countryIso = settingsRepository.userSettings.countryISOCode
                    val productCode = productCodeSubject.value!!.productCode.code
                    // Website, language code and country code must all be non-null, or !! throws
                    // inside this handler.
                    view.showFindInStoreDialog(productCode, website!!, language?.code!!, countryIso!!)
                },
                { Logger.w("ProductDetailPresenter", it, "handleFindInStore") }
            )

        addDisposable(disposable)
    }

    /**
     * Gives a caller the size to act on: the stored size right away, or else the picker result for
     * the current offer.
     */
    fun getSelectedSize(view: ProductDetailView2): Observable<SizeSelectedWrapper> {
        return if (currentSizeOption.get() == null) {
            productOfferSubject.take(1)
                .switchMap { productOffer ->
                    if (productOffer.hasAnyAvailableSizeForSelectedColour()) {
                        // The picker here does not touch productCodeSubject; the caller invokes
                        // the wrapper's callback when it is ready, as the picker's comment
                        // describes.
                        displaySizeOptionChoices(view, productOffer, false)
                    } else {
                        // When the selected colour has no available size, the colour code itself
                        // is wrapped as the size code.
                        Observable.just(SizeSelectedWrapper(SizeCode(productOffer.code.code)))
                    }
                }
        } else {
            Observable.just(SizeSelectedWrapper(currentSizeOption.get()))
        }
    }

    /**
     * Creates a recovery function for onErrorResumeNext that reports the error on the view.
     */
    private fun <T> handleError(view: ProductDetailView2): (Throwable) -> Observable<T> =
        ErrorHandler(view)

    /**
     * Maps a failure to one view message and replaces the failed stream with one that never emits.
     */
    private class ErrorHandler<T>(
        private val view: ProductDetailView2
    ) : (Throwable) -> Observable<T> {

        override fun invoke(error: Throwable): Observable<T> {
            Logger.w("ProductDetailPresenter", error, "handleError")
            view.hideLoading()
            // Branches are tried in order; an ApiException that is neither network, server nor
            // invalid product falls through to the generic error.
            when {
                error is OutOfStockItemException -> view.showOutOfStock()
                error is ApiException && error.isNetworkError() -> view.showNetworkError()
                error is ApiException && error.isServerError() -> view.showServerError()
                error is ApiException && error.isInvalidProduct() -> view.showOutOfStock()
                error is CartSizeException -> view.showCartSizeError()
                else -> view.showGenericError()
            }
            // Never emits or ends, so the enclosing switchMap or subscription survives and waits
            // for the next input.
            return Observable.never()
        }
    }


    /**
     * View contract: show and hide methods draw state, the *Events and *Clicks methods supply user
     * input streams, and the choice methods return the user's picks.
     */
    interface ProductDetailView2 : BasePresenter.PresenterView {

        fun showLoading()

        fun hideLoading()

        fun showProductOffer(productOffer: ProductOffer)

        fun showProductDetail(productDetail: ProductDetail)

        fun showSizeSelector()

        fun enableSizeSelector()

        fun showAddToBagLoading()

        fun showProductShare(sharableString: String)

        fun colourChooseEvents(): Observable<Any>

        fun sizeChooseEvents(): Observable<Any>

        fun addToBagEvents(): Observable<Any>

        fun shareProductEvents(): Observable<Any>

        fun showProductAddedToBag()

        /**
         * Emits the size option the user picks from the given sizes.
         */
        fun showSizeOptionChoices(
            sizeOptions: List<SizeOption>,
            productDetail: ProductDetail): Observable<SizeOption>

        fun showShopTheLookProducts(listOfShopLookProducts: List<ShopTheLookProduct>)

        fun hideShopTheLookProducts()

        fun shopTheLookProductClicks(): Observable<ShopTheLookProduct>

        fun navigateToPdp(shopTheLookProduct: ShopTheLookProduct)

        fun showGenericError()

        fun showServerError()

        fun showNetworkError()

        fun showCartSizeError()

        fun showOutOfStock()

        fun onViewDetached()

        fun showNoSizeSelected()

        /**
         * Receives the size code of the saved item matched to the current variant.
         */
        fun updateProductCode(productCode: ProductCode)

        fun showSizeName(sizeName: SizeName)

        fun showColourName(colourName: ColourName?)

        fun setColourIndicator(colourHex: ColourHex)

        fun showUnavailableColour()

        fun showAvailableColour()

        /**
         * Emits the colour code the user picks; the presenter turns it into a colour-only variant.
         */
        fun showColourOptionChoices(colourOptions: List<ColourOption>): Observable<ColourCode>

        fun showFindInStoreDialog(productCode: String, website: String, languageCode: String, countryCode: String)

        fun findInStoreEvent(): Observable<Any>

        fun showTaggStarMessage(message: List<ProductMessageData>)

        fun hideTaggStarMessage()

        fun shopTheLookInfoClicks(): Observable<Unit>

        fun openShopTheLook()

        fun closeShopTheLook()

        fun showDeliveryInfo(deliveryInfo: String, deliveryInfoDetails: String)

        fun setDeliveryInfoVisible(visible: Boolean)

        fun disableAddToBagButton()

        fun enableAddToBagButton()
    }

    companion object {
    }

}
