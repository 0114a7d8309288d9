/*
 * Drives one saved-item row: on attach it renders the item, then turns the view's click streams
 * into analytics calls, event-bus posts and repository calls for resizing and moving to the bag.
 * The current item sits in a BehaviorSubject seeded in the constructor. The chosen size sits in an
 * AtomicReference that size picking writes and that the availability, navigation and move-to-bag
 * handlers read. Moving to the bag reuses the stored size, or first asks for one through the
 * view's size spinner. Every subscription is registered through addDisposable.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler

import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.CartSizeException
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.GalleryItem
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.EventBus
import com.zalmerix.external.RemoveSavedItemEvent
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.atomic.AtomicReference

/**
 * The constructor item seeds both the item subject and the selected-size reference, so a saved
 * item that already carries a size code starts out with that size selected.
 */
class SavedItemPresenter(
        private val analyticsManager: AnalyticsManager,
        private val savedItemsRepository: SavedItemsRepository,
        private val nativeBagRepository: NativeBagRepository,
        private val settingsRepository: SettingsStore,
        private val eventBus: EventBus,
        private val ioScheduler: Scheduler,
        private val mainScheduler: Scheduler,
        savedItem: SavedItem
) : BasePresenter<SavedItemPresenter.SavedItemView2>() {

    /**
     * Only init pushes a value into this private subject, so each subscriber gets exactly the
     * constructor item, replayed on subscription.
     */
    private val savedItemSubject: BehaviorSubject<SavedItem> = BehaviorSubject.create()
    /**
     * Holds the size the user has chosen, or null. It is written in init, by setupSizeChoice when
     * there is a single option, and by displaySizeOptionChoices after each spinner pick.
     */
    private val sizeCodeOfCurrentSizeOption: AtomicReference<SizeCode>

    /**
     * A size counts as selected only if the reference holds a SizeCode whose code is non-empty; a
     * SizeCode with code "" yields false, just like null.
     */
    private val isCurrentItemSizeSelected: Boolean
        get() = sizeCodeOfCurrentSizeOption.get() != null && !sizeCodeOfCurrentSizeOption.get().code.isEmpty()

    init {
        // Seeding the subject here guarantees that savedItemSubject.value!! is non-null in every
        // handler below.
        savedItemSubject.onNext(savedItem)
        // A val without an initializer must be assigned in init. It is given the item's own size
        // code right after the subject is seeded.
        sizeCodeOfCurrentSizeOption = AtomicReference()
        this.sizeCodeOfCurrentSizeOption.set(savedItem.sizeCode)
    }

    /**
     * Methods that return Observable expose user taps. populateSizeSpinner returns a Single that
     * resolves to the option the user picks.
     */
    interface SavedItemView2 : BasePresenter.PresenterView {

        fun itemImageTapEvents(): Observable<Any>

        fun showGenericError()

        fun showItem(savedItem: SavedItem)

        fun showExploreView(savedItem: SavedItem)

        fun showSimilarItemEvents(): Observable<Any>

        fun showPreviousPrice(previousPrice: String?)

        fun hideSimilarLink()

        fun showHighlightBadge(badgeText: String)

        fun hideHighlightBadge()

        fun showPrice(price: String?)

        fun changeSavedItemSize(savedItems: SavedItems)

        fun removeClickEvents(): Observable<Any>

        fun chooseSizeClickEvent(): Observable<Any>

        fun populateSizeSpinner(sizeOptions: List<SizeOption>): Single<SizeOption>

        fun showSizeChoice()

        fun hideSizeChoice()

        fun showItemOutOfStock()

        fun showSizeUnavailable()

        fun showSizeAvailable()

        fun navigateToPdp(
                itemName: String,
                colourCode: ColourCode,
                thumbnailUrl: String,
                sizeCode: SizeCode?
        )

        fun showErrorBanner()

        fun movedToSavedBagClickEvents(): Observable<Any>

        fun removeSelf()

        fun showAddedToBagMessage()

        fun showLoading()

        fun hideLoading()

        fun showSizeSelected(sizeName: SizeName)

        fun showNetworkError()

        fun showOversizeCartError()
        fun showUnableToMoveSavedItem()
        fun showInvalidBagError()
    }

    /**
     * Each helper starts its own subscription against the same replayed item and the same size
     * reference.
     */
    override fun attachView(sView: SavedItemView2) {
        super.attachView(sView)

        showSavedItem(sView)
        showItemOutOfStock(sView)
        observeSizeSelection(sView)
        observeSimilarItemClicks(sView)
        observeRemoveClicks(sView)
        setupSizeChoice(sView)
        observeMoveToBag(sView)
        observeImageTaps(sView)
    }

    private fun showSavedItem(sView: SavedItemView2) {
        val savedItem = savedItemSubject.value!!
        sView.showItem(savedItem)
        showHighlightBadge(sView, savedItem)
        showPrice(sView, savedItem)
        if (savedItem.similarLink == null) {
            sView.hideSimilarLink()
        }

        // The shared loading flag of the bag repository toggles this row's loading indicator. A
        // null emission would throw at isLoading!!.
        addDisposable(nativeBagRepository.loadingSubject
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .doOnNext { isLoading ->
                    if (isLoading!!) {
                        sView.showLoading()
                    } else {
                        sView.hideLoading()
                    }
                }
                .subscribe())
    }

    private fun showItemOutOfStock(sView: SavedItemView2) {
        // all() over the size options emits true when every option is unpurchasable, and also when
        // the list is empty. So an item with zero size options is shown as out of stock.
        addDisposable(savedItemSubject.switchMap { savedItem ->
            Observable.fromIterable(savedItem.sizeOptions)
                    .all { sizeOption -> !sizeOption.purchasable }
                    .toObservable()
        }
                .subscribe { allSizeOptionsOutOfStock ->
                    if (allSizeOptionsOutOfStock!!) {
                        sView.showItemOutOfStock()
                    }
                }
        )
    }

    private fun showPrice(sView: SavedItemView2, savedItem: SavedItem) {
        sView.showPrice(savedItem.price.formattedValue)
        // When the item has no previous price, null is passed to the view.
        sView.showPreviousPrice(showPreviousPriceOrNull(savedItem))
    }

    private fun showHighlightBadge(sView: SavedItemView2, savedItem: SavedItem) {
        val highlightBadgeSavedItem = savedItem.highlightBadge
        // The badge is shown only for a non-null badge with non-empty text; otherwise it is hidden
        // explicitly.
        if (highlightBadgeSavedItem != null &&
                !highlightBadgeSavedItem.badgeText.isEmpty()) {
            sView.showHighlightBadge(highlightBadgeSavedItem.badgeText)
        } else {
            sView.hideHighlightBadge()
        }
    }

    private fun observeSizeSelection(sView: SavedItemView2) {
        addDisposable(savedItemSubject
                .filter { this.isCurrentItemSizeSelected }
                .switchMap { savedItem ->
                    // look up the currently selected size among the item's size options
                    val matchingSizeOptions = savedItem.sizeOptions
                            .filter { it.sizeCode.code == sizeCodeOfCurrentSizeOption.get().code }
                    // Sizes are matched by comparing code strings exactly. If the stored size is
                    // "M" and no option has code "M", the result falls back to false and the size
                    // is shown as unavailable.
                    val isCurrentlySelectedSizePurchasable = matchingSizeOptions.firstOrNull()?.purchasable ?: false
                    Observable.just(isCurrentlySelectedSizePurchasable)
                }
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe { isCurrentlySelectedSizePurchasable ->
                    handleSizeOptionOutOfStockIndication(sView, isCurrentlySelectedSizePurchasable)
                })
    }

    private fun handleSizeOptionOutOfStockIndication(
            sView: SavedItemView2,
            isCurrentlySelectedSizePurchasable: Boolean
    ) {
        if (isCurrentlySelectedSizePurchasable) {
            sView.showSizeAvailable()
        } else {
            sView.showSizeUnavailable()
        }
    }

    private fun observeSimilarItemClicks(sView: SavedItemView2) {
        addDisposable(sView.showSimilarItemEvents()
                .subscribe { _ ->
                    val currentlyDisplayedSavedItemValue = savedItemSubject.value!!
                    sView.showExploreView(currentlyDisplayedSavedItemValue)
                })
    }

    private fun observeRemoveClicks(sView: SavedItemView2) {
        addDisposable(sView.removeClickEvents()
                .doOnNext { trackRemove() }
                .doOnNext { eventBus.post(RemoveSavedItemEvent(savedItemSubject.value!!.code)) }
                .subscribe()
        )
    }

    private fun trackRemove() {
        val bagAnalyticsBundle = ProductAnalyticModel(
                false,
                "saved items",
                "",
                savedItemSubject.value!!.code.code)
        // The item's product code string is the last argument, together with the fixed list name
        // "saved items".
        analyticsManager.trackRemoveFromSavedItems(bagAnalyticsBundle)
    }

    private fun setupSizeChoice(sView: SavedItemView2) {
        // With exactly one size option, that size is selected automatically and the chooser is
        // hidden. No click subscription is set up in that case.
        if (savedItemSubject.value!!.sizeOptions.size == 1) {
            val singleSizeAvailable = savedItemSubject.value!!.sizeOptions[0].sizeCode
            sizeCodeOfCurrentSizeOption.set(singleSizeAvailable)
            sView.hideSizeChoice()
        } else {
            addDisposable(
                    savedItemSubject
                            .switchMap { savedItem ->
                                sView.chooseSizeClickEvent()
                                        .switchMap { this.displaySizeOptionChoices(sView, savedItem) }
                            }
                            .filter { this.isNewSizeSelectedSameAsPreviousSizeSelected(it) }
                            .switchMap { selectedSizeCode ->
                                savedItemsRepository.changeProductSize(
                                        settingsRepository.userSettings.appSite!!,
                                        SizeCode(savedItemSubject.value!!.code.code),
                                        SizeCode(selectedSizeCode.code))
                                        .subscribeOn(ioScheduler)
                                        .observeOn(mainScheduler)
                                        .onErrorResumeNext { _ ->
                                            sView.showErrorBanner()
                                            Single.never()
                                        }
                                        .doOnSuccess(sView::changeSavedItemSize)
                                        .toObservable()
                            }
                            .subscribe()
            )
            // The chooser is made visible only after its click handling has been wired.
            sView.showSizeChoice()
        }
    }

    private fun isNewSizeSelectedSameAsPreviousSizeSelected(newlySelectedSizeCode: SizeCode): Boolean {
        //compare with the saved item's code, if matching then false else true
        return !savedItemSubject.value!!.code.code
                .equals(newlySelectedSizeCode.code, ignoreCase = true)
    }

    private fun observeImageTaps(sView: SavedItemView2) {
        //get colour code, name, gallery items, size code
        addDisposable(
                sView.itemImageTapEvents()
                        .subscribe { _ ->
                            val savedItem = savedItemSubject.value!!
                            val colourCode = savedItem.colourCode
                            val productName = savedItem.name.name
                            val galleryItems = savedItem.galleryItems
                            val thumbnailUrl = getFirstItemThumbnailUrl(galleryItems)
                            val sizeCode = sizeCodeOfCurrentSizeOption.get()

                            // Without a gallery item URL an empty thumbnail URL is passed on. The
                            // size passed on may be null.
                            sView.navigateToPdp(productName, colourCode, thumbnailUrl ?: "", sizeCode)
                        }
        )
    }

    private fun observeMoveToBag(sView: SavedItemView2) {
        addDisposable(
                sView.movedToSavedBagClickEvents()
                        .doOnNext { trackAddedToBag() }
                        .switchMap {
                            // Because of switchMap, a new click cancels a size prompt or add
                            // request that is still in flight.
                            getSizeOptionObservable(sView)
                                    .switchMapSingle {
                                        // Adds a quantity of 1, using the size read from the
                                        // reference at the moment of the call.
                                        nativeBagRepository.addToBagAndRemoveSavedItem(
                                                savedItemSubject.value!!.code,
                                                sizeCodeOfCurrentSizeOption.get(),
                                                1)
                                                .subscribeOn(ioScheduler)
                                                .observeOn(mainScheduler)
                                                .onErrorResumeNext { error ->
                                                    when {
                                                        // The ApiException checks run in order: network,
                                                        // then server, then invalid grant. An ApiException
                                                        // matching none of them falls through to the generic
                                                        // error.
                                                        error is ApiException && error.isNetworkError() ->
                                                            sView.showNetworkError()
                                                        error is ApiException && error.isServerError() ->
                                                            sView.showUnableToMoveSavedItem()
                                                        error is ApiException && error.isInvalidGrant() ->
                                                            sView.showInvalidBagError()
                                                        error is CartSizeException ->
                                                            sView.showOversizeCartError()
                                                        else ->
                                                            sView.showGenericError()
                                                    }
                                                    // Never emitting keeps the click stream alive after
                                                    // a failure. It also means no success callback runs,
                                                    // so the row is not removed.
                                                    Single.never<Cart>()
                                                }
                                    }
                        }
                        .subscribe(
                                {
                                    // On success the confirmation is shown before the row removes
                                    // itself.
                                    sView.showAddedToBagMessage()
                                    sView.removeSelf()
                                },
                                {
                                    // Reached only by errors the inner chain does not absorb, such
                                    // as one thrown while tracking. After that, the subscription
                                    // ends and further clicks are ignored.
                                    sView.showGenericError()
                                }
                        )
        )
    }

    private fun trackAddedToBag() {
        val price = savedItemSubject.value!!.price
        // A null formatted price throws here. Because this runs inside doOnNext, the error reaches
        // the subscriber's error handler.
        val formattedValue = price.formattedValue!!
        val productCode = savedItemSubject.value!!.code.code
        val analyticsItem = BagAnalyticsModel(
                "saved items",
                "1",
                formattedValue,
                productCode,
                false, "Saved_Items")
        // Price, currency and discount are set on the model after construction. Discount receives
        // the same value as price.
        analyticsItem.price = price.value
        analyticsItem.currency = price.currencyIso
        analyticsItem.discount = price.value
        analyticsManager.trackAddToBag(analyticsItem)
    }

    private fun getSizeOptionObservable(sView: SavedItemView2): Observable<SizeCode> {
        // Only null sends the user to the picker, reading the item once via take(1). A SizeCode
        // with an empty code is passed straight on to the bag call.
        if (sizeCodeOfCurrentSizeOption.get() == null) {
            return savedItemSubject
                    .take(1)
                    .switchMap { savedItem -> displaySizeOptionChoices(sView, savedItem) }
        }
        return Observable.just(sizeCodeOfCurrentSizeOption.get())
    }

    private fun displaySizeOptionChoices(sView: SavedItemView2, savedItem: SavedItem): Observable<SizeCode> {
        // The spinner's pick is shown by name, then reduced to its code and stored in the
        // reference. Later move-to-bag clicks reuse that code without asking again.
        return sView.populateSizeSpinner(savedItem.sizeOptions)
                .toObservable()
                .doOnNext { sizeOption ->
                    val sizeName = sizeOption.sizeName
                    sView.showSizeSelected(sizeName)
                }
                .map { it.sizeCode }
                .doOnNext { sizeCodeSelected -> sizeCodeOfCurrentSizeOption.set(sizeCodeSelected) }
    }

    private fun showPreviousPriceOrNull(savedItem: SavedItem): String? {
        if (savedItem.previousPrice != null) {
            return savedItem.previousPrice!!.formattedValue
        }
        return null
    }

    private fun getFirstItemThumbnailUrl(galleryItems: List<GalleryItem>?): String? {
        // Gives the first gallery item's URL, or null when the list is null or empty; the caller
        // turns null into an empty string.
        return if (galleryItems != null && galleryItems.isNotEmpty()) galleryItems[0].url else null
    }
}
