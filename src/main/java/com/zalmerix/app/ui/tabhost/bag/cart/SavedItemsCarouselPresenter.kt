/*
 * Binds one saved item to a carousel cell, shows its name and prices, and lets the user move the
 * item into the bag. Each tap on move-to-bag is tracked first. If the item already has a stored
 * size, that size goes straight to bagService; otherwise the view is asked to offer a size. The
 * bag call runs on ioScheduler and its result arrives on mainScheduler. Success removes the cell,
 * and a failure shows one of three error messages.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.presenter.BasePresenter.PresenterView
import com.zalmerix.app.service.BagService
import com.zalmerix.domain.data.nativeBag.CartSizeException
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.domain.exception.ApiErrorType
import com.zalmerix.domain.exception.ApiException
import io.reactivex.Observable
import io.reactivex.Scheduler

class SavedItemsCarouselPresenter(
  private val bagService: BagService,
  private val analyticsManager: AnalyticsManager,
  private val ioScheduler: Scheduler,
  private val mainScheduler: Scheduler
) : BasePresenter<SavedItemsCarouselPresenter.SavedItemsView>() {
  fun bind(view: SavedItemsView, savedItem: SavedItem) {
    showItemName(view, savedItem)
    showPrices(view, savedItem)
    subscribeToMoveToBag(view, savedItem)
  }

  private fun subscribeToMoveToBag(view: SavedItemsView, savedItem: SavedItem) {
    val subscription = view.movedToSavedBagClickEvents()
      .doOnNext { analyticsManager.trackAddToBagEventsFromSavedItemsCarousel() }
      .filter {
        val size = savedItem.sizeCode
        if (size != null) {
          moveToBag(savedItem.code, size.code, 1, view)
          false
        } else true
      }
      .switchMap {
        view.populateSizeSpinner(savedItem.sizeOptions)
          .doOnNext { sizeOption ->
            moveToBag(savedItem.code, sizeOption.sizeCode.code, 1, view)
          }
      }
      .subscribe()
    addDisposable(subscription)
  }

  private fun moveToBag(
    productCode: ProductCode,
    selectedSizeCode: String,
    quantity: Int,
    view: SavedItemsView
  ) {
    // Both callers pass a quantity of 1, which the success handler reports to analytics as the
    // string "1".
    val subscription = bagService.addToBagAndRemoveSavedItem(
      productCode,
      SizeCode(selectedSizeCode),
      quantity
    )
      .subscribeOn(ioScheduler)
      .observeOn(mainScheduler)
      .subscribe({
        view.removeSelf()
        analyticsManager.trackAddToBag(
          BagAnalyticsModel(
            "saved items",
            quantity.toString(),
            "",
            productCode.code,
            true
          )
        )
        view.showMovedToBag()
      }, {
        handleException(view, it)
      })
    addDisposable(subscription)
  }

  private fun handleException(view: SavedItemsView, throwable: Throwable) {
    val exception = ApiException.toApiException(throwable)

    // The network check comes first, so a NETWORK error shows the network message even if it is
    // also a CartSizeException.
    when {
      exception.errorType === ApiErrorType.NETWORK ->
        view.showNetworkError()
      exception is CartSizeException ->
        view.showCartSizeError()
      else ->
        view.showGenericError()
    }
  }

  private fun showItemName(view: SavedItemsView, item: SavedItem) {
    view.showName(item.name.name)
  }

  private fun showPrices(view: SavedItemsView, item: SavedItem) {
    // A null formatted value skips its setter and leaves the view's text as it was, and the
    // previous price is set only when both it and its formatted value exist.
    item.price.formattedValue?.apply {
      view.setCurrentPrice(this)
    }
    item.previousPrice?.formattedValue?.apply {
      view.setPreviousPrice(this)
    }
  }

  interface SavedItemsView : PresenterView {
    fun setCurrentPrice(price: String)
    fun setPreviousPrice(price: String)
    /**
     * Shows the given size options and emits the one the user selects.
     */
    fun populateSizeSpinner(it: List<SizeOption>): Observable<SizeOption>
    fun movedToSavedBagClickEvents(): Observable<SavedItem>
    fun showGenericError()
    fun showNetworkError()
    fun showMovedToBag()
    fun showCartSizeError()
    fun removeSelf()
    fun showName(itemName: String)
  }
}
