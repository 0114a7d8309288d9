/*
 * Drives a save/heart toggle for one product. Each values emission from the view replaces the
 * stored price, page name and size flag, then switches to the repository's saved-state stream for
 * that product code and sets the icon on each state. Each state then switches to the view's tap
 * stream, and a tap either reports no network, removes the item, or adds it, optionally after a
 * pre-add step that supplies a size-specific code. The UI is changed before the repository call
 * and reverted with a generic error if the call fails. Because every stage uses switchMap, a newer
 * values or state emission cancels the handling built on the older one.
 */
package com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItemsCore
import com.zalmerix.domain.data.saveditems.SizeSelectedWrapper
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.logging.Logger
import io.reactivex.Observable
import io.reactivex.Scheduler

/**
 * ioScheduler is used only for subscribeOn of the values stream; everything the view sees is
 * observed on mainScheduler.
 */
class SavedItemIndicatorPresenter(private val analyticsManager: AnalyticsManager, private val savedItemsRepository: SavedItemsRepository, private val pushNotificationsManager: PushNotificationsManager, private val networkStateProvider: ConnectivityMonitor, private val ioScheduler: Scheduler, private val mainScheduler: Scheduler) : BasePresenter<SavedItemIndicatorPresenter.PresenterView>() {

    companion object {
        private const val TAG = "SavedItemIndicatorPresenter"
    }

    /**
     * Null until the first values emission; buildAnalyticsEvent reads it with !!, so values must
     * arrive before any add or remove is tracked.
     */
    private var price: Price? = null
    /**
     * Picks the remove call: true removes only the entry, false removes the full saved item.
     */
    private var isSizeSelected: Boolean = false
    /**
     * When set by the view, each SizeSelectedWrapper it emits triggers an add using that wrapper's
     * sizeCode instead of the product code.
     */
    var preAddSavedItemFunction: (() -> Observable<SizeSelectedWrapper>)? = null
    private var pageName: String = ""

    override fun attachView(view: PresenterView) {
        super.attachView(view)

        addDisposable(view.savedItemIndicatorValuesSubject()
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .switchMap { savedItemValues ->
                    setSavedItemValues(savedItemValues)
                    // Values are stored before the status stream is built so that later analytics
                    // use this product's price and page name.
                    updateAndGetSavedItemStatus(savedItemValues)
                }
                .doOnNext {
                    when {
                        it.isSaved -> view.showItemSaved()
                        else -> view.showItemNotSaved()
                    }
                }
                .switchMap { productCodeWithSavedStatus -> handleClickEvent(view, productCodeWithSavedStatus) }
                .subscribe())
    }

    private fun updateAndGetSavedItemStatus(savedItemValues: SavedItemIndicatorValues): Observable<ProductCodeWithSavedStatus> = savedItemsRepository
            .observeIsSaved(savedItemValues.productCode)
            .observeOn(mainScheduler)
            .map { isSaved -> ProductCodeWithSavedStatus(isSaved, savedItemValues.productCode) }
            .observeOn(mainScheduler)

    /**
     * The status is a snapshot taken when the repository emitted; a new status re-creates this tap
     * stream, and a new tap cancels an unfinished add or remove from the previous tap.
     */
    private fun handleClickEvent(view: PresenterView, productCodeWithStatus: ProductCodeWithSavedStatus): Observable<Any> = view.toggleEvents()
            .switchMap<Any> {
                when {
                    // Offline taps show an error and return never, which idles until the next tap
                    // replaces it.
                    !networkStateProvider.isConnected -> {
                        view.showNoNetworkError()
                        Observable.never<Any>()
                    }
                    else -> when {
                        // Saved items are removed. Otherwise the pre-add function is used if
                        // present, and the elvis falls back to a direct add only when that
                        // function is null.
                        productCodeWithStatus.isSaved -> removeSavedItem(view, productCodeWithStatus)
                        else -> preAddSavedItemFunction?.invoke()
                                ?.switchMap { addSavedItemAfterExecutingPreAddFunction(view, it) }
                                ?: addSavedItem(view, productCodeWithStatus.productCode)
                    }
                }
            }

    /**
     * Tracks the removal and shows the not-saved state before the repository call. A failure is
     * logged, the saved state is restored with a generic error, and the error is swallowed as
     * empty.
     */
    private fun removeSavedItem(view: PresenterView, productCodeWithSavedStatus: ProductCodeWithSavedStatus): Observable<Any> {
        Logger.d(TAG, "Announcing saved item will be removed")
        trackItemRemoved(productCodeWithSavedStatus.productCode.code)

        view.showItemNotSaved()
        view.showItemRemoved()

        return when {
            isSizeSelected -> savedItemsRepository.removeSavedItemEntry(productCodeWithSavedStatus.productCode)
            else -> savedItemsRepository.removeFullSavedItem(productCodeWithSavedStatus.productCode)
        }
                .toObservable<Any>()
                .doOnError { t -> Logger.w(TAG, t, "removeSavedItem doOnError"); revertBackToSavedItem(view) }
                .onErrorResumeNext(Observable.empty<Any>())
    }

    /**
     * postSizeSelectedFunction runs only once the add stream completes.
     */
    private fun addSavedItemAfterExecutingPreAddFunction(view: PresenterView, sizeSelectedWrapper: SizeSelectedWrapper): Observable<SavedItemsCore> = addSavedItem(view, sizeSelectedWrapper.sizeCode)
            .doOnComplete {
                sizeSelectedWrapper.postSizeSelectedFunction?.invoke()
            }

    /**
     * Same pattern as removal: track, show saved, notify the push manager, then call the
     * repository and revert to not-saved on error.
     */
    private fun addSavedItem(view: PresenterView, productCode: ProductCode): Observable<SavedItemsCore> {
        Logger.d(TAG, "Announcing saved item will be added")
        trackItemAdded(productCode.code)

        view.showItemSaved()
        view.showItemAdded()
        pushNotificationsManager.trackAddToWishlist()

        return savedItemsRepository
                .addSavedItem(productCode)
                .toObservable()
                .doOnError { t -> Logger.w(TAG, t, "addSavedItem doOnError"); revertBackToNotSavedItem(view) }
                .onErrorResumeNext(Observable.empty<SavedItemsCore>())
    }

    private fun revertBackToNotSavedItem(view: PresenterView) {
        view.showItemNotSaved()
        view.showGenericError()
    }

    private fun revertBackToSavedItem(view: PresenterView) {
        view.showItemSaved()
        view.showGenericError()
    }

    /**
     * Called from the first switchMap so these fields always hold the most recent values.
     */
    private fun setSavedItemValues(savedItemProductValues: SavedItemIndicatorValues) {
        price = savedItemProductValues.price
        pageName = savedItemProductValues.pageName
        isSizeSelected = savedItemProductValues.isSizeSelected
    }

    interface PresenterView : BasePresenter.PresenterView {
        /**
         * Each emission restarts the whole pipeline for that product.
         */
        fun savedItemIndicatorValuesSubject(): Observable<SavedItemIndicatorValues>
        fun toggleEvents(): Observable<Any>
        fun showNoNetworkError()
        fun showGenericError()
        fun showItemSaved()
        fun showItemNotSaved()
        fun showItemAdded()
        fun showItemRemoved()
    }

    /**
     * Pairs the repository's saved flag with the code it was queried for, so the tap handler knows
     * which call to make.
     */
    class ProductCodeWithSavedStatus(val isSaved: Boolean, val productCode: ProductCode)

    /**
     * Tracks a remove item event into the analytics.
     * @param productCode - The product id of the product to be pushed into analytics.
     */
    private fun trackItemRemoved(productCode: String) {
        /**
         * hearted is false for removals.
         */
        analyticsManager.trackRemoveFromSavedItems(buildAnalyticsEvent(productCode, false))
    }

    /**
     * Tracks a saved item event into the analytics.
     * @param productCode - The product id of the product to be pushed into analytics.
     */
    private fun trackItemAdded(productCode: String) {
        // hearted is true for additions.
        analyticsManager.trackAddToSavedItems(buildAnalyticsEvent(productCode, true))
    }

    /**
     * Builds a ProductAnalyticModel object to be pushed to analytics.
     * Uses the page name from the latest saved item values.
     * @param productCode - The product id of the product to be pushed into analytics.
     * @param hearted - Whether or not the item was wishlisted
     * @return model - ProductAnalyticModel object
     */
    private fun buildAnalyticsEvent(productCode: String, hearted: Boolean): ProductAnalyticModel {
        val model = ProductAnalyticModel(hearted, pageName, "", productId = productCode)
        // discount, price and currency all come from the latest stored Price.
        model.discount = price!!.value
        model.price = price!!.value
        model.currency = price!!.currencyIso
        return model
    }
}
