/*
 * Wraps the bag endpoints in two parallel styles, RxJava Singles and suspend functions returning
 * Result, to read the cart, add, delete and edit entries, and move items between the bag and saved
 * items. Each successful cart response pushes the cart's total item count into countSubject. The
 * combined saved-item operations raise showLoadingSubject before they start and lower it once they
 * succeed or fail, and they push a BagStatus into refreshBagSubject so observers can redraw. Add,
 * delete and edit responses pass through parseModificationsResponse, which throws
 * OutOfStockItemException when the first modification is out of stock or unavailable. Endpoint
 * errors become ApiException through the injected NativeBagErrorMapper.
 */
package com.zalmerix.external.repository.nativeBag

import com.zalmerix.data.bag.Modification
import com.zalmerix.data.bag.ModificationStatus
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.OutOfStockItemException
import com.zalmerix.domain.data.nativeBag.getTotalNumberOfItems
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.api.BagApi
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class NativeBagRepository constructor(
    private val nativeBagEndpoint: BagApi,
    private val savedItemsRepository: SavedItemsRepository,
    private val settingsRepository: SettingsStore,
    private val errorMapper: NativeBagErrorMapper,
    private val ioScheduler: Scheduler
) {
    /**
     * BehaviorSubject, so a new subscriber at once gets the latest count; before the first
     * emission it gets nothing.
     */
    val countSubject = BehaviorSubject.create<Int>()
    /**
     * PublishSubject: only observers subscribed at the moment of emission receive a BagStatus, and
     * nothing is replayed.
     */
    val refreshBagSubject = PublishSubject.create<BagStatus>()
    val showLoadingSubject = BehaviorSubject.create<Boolean>()

    /**
     * savedItemProductCode is filled only when an item moves from saved items into the bag; other
     * refreshes leave it null.
     */
    data class BagStatus(
        val cart: Cart,
        val savedItemProductCode: ProductCode? = null
    )

    /**
     * Typed as Observable, so consumers of this view cannot push counts.
     */
    val bagCount: Observable<Int>
        get() = countSubject

    val loadingSubject: Observable<Boolean>
        get() = showLoadingSubject

    fun getRefreshBagSubject(): Observable<BagStatus> {
        return refreshBagSubject
    }

    fun getBagContents(): Single<Cart> {
        return nativeBagEndpoint.getCart(settingsRepository.userSettings.appSite)
            .subscribeOn(ioScheduler)
            .onErrorResumeNext {
                // This handler sits before map, so it catches endpoint errors only; it maps the
                // throwable and clears the loading flag.
                val error = handleException(it)
                showLoadingSubject.onNext(false)
                Single.error(error)
            }
            .map {
                it.cart.getFilteredCart()
            }
            .doOnSuccess {
                // The count comes from the filtered cart, not the raw response cart.
                countSubject.onNext(it.getTotalNumberOfItems())
            }
    }

    /**
     * All three failure variants clear loading and return Failure; only ExceptionOccurred passes a
     * throwable to the mapper, while ApiError and Empty use the no-argument mapping.
     */
    suspend fun getBagContentsMVVM(): Result<Cart, ApiException> {
        val result = nativeBagEndpoint.getCartSuspend(settingsRepository.userSettings.appSite)
        return when (result) {
            is ApiResult.Success -> {
                val cart = result.body.cart.getFilteredCart()
                countSubject.onNext(cart.getTotalNumberOfItems())
                return Result.Success(cart)
            }
            is ApiResult.ApiError -> {
                Result.Failure(handleExceptionAndStopLoading(null))
            }
            is ApiResult.ExceptionOccurred -> {
                Result.Failure(handleExceptionAndStopLoading(result.error))
            }
            is ApiResult.Empty -> {
                Result.Failure(handleExceptionAndStopLoading(null))
            }
        }
    }

    fun resetBagCount() {
        countSubject.onNext(0)
    }

    /**
     * Removal of the saved item starts only after the add succeeds; if the add fails, addToBag's
     * error handler clears loading and the saved item is left in place.
     */
    fun addToBagAndRemoveSavedItem(savedItemProductCode: ProductCode, addToBagCode: ProductCode, quantity: Int): Single<Cart> {
        showLoadingSubject.onNext(true)
        return addToBag(addToBagCode.code, quantity)
            .flatMap { cart ->
                savedItemsRepository.removeSavedItemEntry(savedItemProductCode)
                    .onErrorResumeNext {
                        // At this point the add has already gone through on the server, so the
                        // caller gets an error while the bag holds the new item.
                        showLoadingSubject.onNext(false)
                        Completable.error(handleException(it))
                    }
                    .doOnComplete {
                        showLoadingSubject.onNext(false)
                        refreshBagSubject.onNext(BagStatus(cart, savedItemProductCode))
                    }
                    .toSingleDefault(cart)
            }
    }

    suspend fun addToBagAndRemoveSavedItemMVVM(savedItemProductCode: ProductCode, addToBagCode: ProductCode, quantity: Int):
            Result<Cart, ApiException> {
        showLoadingSubject.onNext(true)
        // On failure, addToBagMVVM has already cleared loading; the ApiException it returns is
        // passed through the mapper again below.
        val addToBagResult = addToBagMVVM(addToBagCode.code, quantity)
        // Declared without a value; the when either assigns it or returns, so it is definitely
        // assigned afterwards.
        val cart:Cart
        when(addToBagResult) {
            is Result.Success -> {
                cart = addToBagResult.body
            }
            is Result.Failure -> {
                return Result.Failure(handleExceptionAndStopLoading(addToBagResult.body))
            }
        }
        return when (val result = savedItemsRepository.removeSavedItemMVVM(savedItemProductCode)) {
            is Result.Failure -> {
                Result.Failure(handleExceptionAndStopLoading(result.body))
            }
            is Result.Success -> {
                showLoadingSubject.onNext(false)
                refreshBagSubject.onNext(BagStatus(cart, savedItemProductCode))
                Result.Success(cart)
            }
        }
    }

    /**
     * The saved item is added first and the bag entry deleted afterwards; doOnError below covers
     * failures from either step.
     */
    fun removeFromBagAndAddToSavedItem(savedItemProductCode: ProductCode, bagEntry: String): Single<Cart> {
        showLoadingSubject.onNext(true)
        return savedItemsRepository.addSavedItem(savedItemProductCode)
            .flatMap {
                // Loading is cleared before the delete starts, so the delete runs with the
                // indicator off; a delete error clears it again in deleteFromBag.
                showLoadingSubject.onNext(false)
                deleteFromBag(bagEntry)
                .doOnSuccess { cart ->
                    refreshBagSubject.onNext(BagStatus(cart))
                }
            }
            .doOnError {
                showLoadingSubject.onNext(false)
            }
    }

    suspend fun removeFromBagAndAddToSavedItemMVVM(code: ProductCode, bagEntry: String): Result<Cart, ApiException> {
        showLoadingSubject.onNext(true)
        val result = savedItemsRepository.addSavedItemMVVM(code)
        // Loading is cleared whatever the saved-item result was, so the delete below also runs
        // with the indicator off.
        showLoadingSubject.onNext(false)
        return when (result) {
            is Result.Failure -> {
                // Returned as is, without going through the error mapper.
                Result.Failure(result.body)
            }
            is Result.Success -> {
                val deleteItemResult = deleteFromBagMVVM(bagEntry)
                if(deleteItemResult is Result.Success) {
                    refreshBagSubject.onNext(BagStatus(deleteItemResult.body))
                }
                // The delete result is returned unchanged, whether it is a Success or a Failure.
                deleteItemResult
            }
        }
    }

    /**
     * notify defaults to false, so a plain add updates the count but does not refresh the bag
     * screen.
     */
    fun addToBag(productCode: String, quantity: Int, notify: Boolean = false): Single<Cart> {
        return nativeBagEndpoint.addToBag(
            settingsRepository.userSettings.appSite,
            AddToBagPayload(productCode, quantity)
        )
            .subscribeOn(ioScheduler)
            .onErrorResumeNext {
                showLoadingSubject.onNext(false)
                Single.error(handleException(it))
            }
            .map {
                // An OutOfStockItemException thrown here reaches the subscriber as is: the
                // onErrorResumeNext above sits upstream of map, so it neither maps this error nor
                // clears loading.
                parseModificationsResponse(it.cart, it.modifications)
                it.cart
            }
            .doOnSuccess {
                countSubject.onNext(it.getTotalNumberOfItems())
                // Lets the bag screen show the new item when the user opens it straight after adding from a product page
                if (notify) {
                    refreshBagSubject.onNext(BagStatus(it))
                }
            }
    }

    suspend fun addToBagMVVM(productCode: String, quantity: Int, notify: Boolean = false): Result<Cart, ApiException> {
        val result = nativeBagEndpoint.addToBagSuspend(
            settingsRepository.userSettings.appSite,
            AddToBagPayload(productCode, quantity)
        )
        return when (result) {
            is ApiResult.Success -> {
                val cart = result.body.cart
                // A throw here escapes this suspend function as an exception instead of becoming a
                // Result.Failure.
                parseModificationsResponse(cart, result.body.modifications)
                countSubject.onNext(cart.getTotalNumberOfItems())
                if (notify) {
                    refreshBagSubject.onNext(BagStatus(cart))
                }
                Result.Success(cart)
            }
            is ApiResult.ApiError -> {
                Result.Failure(handleExceptionAndStopLoading(null))
            }
            is ApiResult.ExceptionOccurred -> {
                Result.Failure(handleExceptionAndStopLoading(result.error))
            }
            is ApiResult.Empty -> {
                Result.Failure(handleExceptionAndStopLoading(null))
            }
        }
    }

    fun deleteFromBag(entryId: String): Single<Cart> {
        return nativeBagEndpoint.deleteFromBag(settingsRepository.userSettings.appSite, entryId)
                .subscribeOn(ioScheduler)
                .onErrorResumeNext {
                    showLoadingSubject.onNext(false)
                    Single.error(handleException(it))
                }
                .map {
                    parseModificationsResponse(it.cart, it.modifications)
                    it.cart
                }
                .doOnSuccess {
                    countSubject.onNext(it.getTotalNumberOfItems())
                }
    }

    suspend fun deleteFromBagMVVM(entryId: String): Result<Cart, ApiException> {
        // Unlike the other suspend calls, failures here go to handleException without clearing
        // loading.
        return when (val result = nativeBagEndpoint.deleteFromBagSuspend(settingsRepository.userSettings.appSite, entryId)){
            is ApiResult.Success -> {
                parseModificationsResponse(result.body.cart, result.body.modifications)
                countSubject.onNext(result.body.cart.getTotalNumberOfItems())
                Result.Success(result.body.cart)
            }
            is ApiResult.ApiError -> {
                Result.Failure(handleException())
            }
            is ApiResult.ExceptionOccurred -> {
                Result.Failure(handleException(result.error))
            }
            is ApiResult.Empty -> {
                Result.Failure(handleException())
            }
        }
    }

    /**
     * The second element of the pair is a reduced quantity when the server did not fully apply the
     * requested one, otherwise null.
     */
    fun editBag(entryId: String, sizeProductCode: String, quantity: Int): Single<Pair<Cart, Int?>> {
        return nativeBagEndpoint.editBagEntry(settingsRepository.userSettings.appSite, EditBagPayload(sizeProductCode, quantity), entryId)
                .subscribeOn(ioScheduler)
                .onErrorResumeNext {
                    showLoadingSubject.onNext(false)
                    Single.error(handleException(it))
                }
                .map {
                    // Runs first, so an out-of-stock or unavailable first modification throws
                    // before the quantity check below.
                    parseModificationsResponse(it.cart, it.modifications)
                    var newQuantity: Int? = null
                    if(it.modifications.isNotEmpty()) {
                        val modification = Modification.from(it.modifications[0].status)
                        val modifiedQuantity = it.modifications[0].quantityChange

                        // Example: for a request of 5 with a non-SUCCESS first modification and
                        // quantityChange 3, newQuantity is 3; with quantityChange 5 or a request
                        // of 0, it stays null.
                        if(quantity != 0 && modification != ModificationStatus.SUCCESS && modifiedQuantity < quantity) {
                            newQuantity = modifiedQuantity
                        }
                    }

                    // This chain has no doOnSuccess, so the count is pushed inside map.
                    countSubject.onNext(it.cart.getTotalNumberOfItems())
                    Pair(it.cart, newQuantity)
                }
    }

    suspend fun editBagMVVM(entryId: String, sizeProductCode: String, quantity: Int): Result<Pair<Cart, Int?>, ApiException> {
        return when (val result = nativeBagEndpoint.editBagEntrySuspend(settingsRepository.userSettings.appSite, EditBagPayload(sizeProductCode, quantity), entryId)) {
            is ApiResult.Success -> {
                parseModificationsResponse(result.body.cart, result.body.modifications)
                var newQuantity: Int? = null
                if(result.body.modifications.isNotEmpty()) {
                    val modification = Modification.from(result.body.modifications[0].status)
                    val modifiedQuantity = result.body.modifications[0].quantityChange
                    // Same rule as editBag: for a request of 4, quantityChange 2 and a non-SUCCESS
                    // status, the pair carries 2.
                    if(quantity != 0 && modification != ModificationStatus.SUCCESS && modifiedQuantity < quantity) {
                        newQuantity = modifiedQuantity
                    }
                }

                countSubject.onNext(result.body.cart.getTotalNumberOfItems())
                Result.Success(Pair(result.body.cart, newQuantity))
            }
            is ApiResult.ApiError -> {
                Result.Failure(handleExceptionAndStopLoading(null))
            }
            is ApiResult.ExceptionOccurred -> {
                Result.Failure(handleExceptionAndStopLoading(result.error))
            }
            is ApiResult.Empty -> {
                Result.Failure(handleExceptionAndStopLoading(null))
            }
        }
    }

    /**
     * Clears loading first; a null throwable falls back to the no-argument mapping.
     */
    private fun handleExceptionAndStopLoading(e: Throwable?): ApiException {
        showLoadingSubject.onNext(false)
        return e?.let { handleException(it) } ?: handleException()
    }

    private fun handleException(): ApiException {
        return errorMapper.handleException()
    }

    private fun handleException(throwable: Throwable): ApiException {
        return errorMapper.handleException(throwable)
    }

    private fun parseModificationsResponse(cart: Cart, modifications: List<Modification>) {
        // Only the first modification is checked; later entries and any status other than the two
        // below are ignored.
        if (!modifications.isNullOrEmpty()) {
            when (Modification.from(modifications[0].status)) {
                ModificationStatus.OUT_OF_STOCK, ModificationStatus.UNAVAILABLE -> {
                    // The exception carries the cart, and its message names the sku of the first
                    // modification.
                    throw OutOfStockItemException(cart, String.format("Item %s is out of stock or unavailable", modifications[0].sku))
                }
                else -> {}
            }
        }
    }
}
