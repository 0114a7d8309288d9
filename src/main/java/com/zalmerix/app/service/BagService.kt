/*
 * Wraps the bag calls of NativeBagRepository so that each one first makes sure the user has an
 * auth token, registering anonymously when there is none, and keeps the last successful cart in
 * memory. Two parallel styles exist. RxJava chains gate the repository call behind
 * checkRegistration().andThen and cache the result in doOnSuccess. Suspend functions await
 * checkRegistrationMVVM before calling the repository and cache only on Result.Success. The cached
 * cart is read by the change checks, the out-of-stock check and getCart.
 */
package com.zalmerix.app.service

import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class BagService(
    private val nativeBagRepository: NativeBagRepository,
    private val authenticationService: AuthenticationService
) {

    // Last cart returned by a successful bag call
    private var cart: Cart? = null

    /**
     * Completes at once when a token exists. Otherwise the anonymous registration Completable
     * decides whether the chained bag call is subscribed, since an error from it skips the andThen
     * source and reaches the subscriber instead.
     */
    private fun checkRegistration(): Completable {
        return if (authenticationService.hasAuthToken()) {
            Completable.complete()
        } else {
            authenticationService.registerAnonymously()
        }
    }

    /**
     * Suspends only while anonymous registration runs. Callers go on to their repository call once
     * this returns.
     */
    private suspend fun checkRegistrationMVVM() {
        if (!authenticationService.hasAuthToken()) {
            authenticationService.registerAnonMVVM()
        }
    }

    fun isLoggedIn(): Boolean = authenticationService.isLoggedIn()

    fun getUserId(): String? = authenticationService.getIdToken()

    fun getLoading(): Observable<Boolean> = nativeBagRepository.loadingSubject

    fun getRefreshBagStatus(): Observable<NativeBagRepository.BagStatus> = nativeBagRepository.refreshBagSubject

    /**
     * Shared by fetchBagContents and hasBagChanged. It never writes the cache, so hasBagChanged
     * can still compare the fetched cart against the previous one.
     */
    private fun processBagContents(): Single<Cart> {
        return checkRegistration().andThen(nativeBagRepository.getBagContents())
    }

    fun fetchBagContents(): Single<Cart> {
        return processBagContents().doOnSuccess { cart -> this.cart = cart }
    }

    private suspend fun processBagContentsMVVM(): Result<Cart, ApiException> {
        checkRegistrationMVVM()
        return nativeBagRepository.getBagContentsMVVM()
    }

    suspend fun getBagContentsMVVM(): Result<Cart, ApiException> {
        // A failure leaves the previously cached cart in place.
        return processBagContentsMVVM().also { result ->
            if (result is Result.Success) {
                cart = result.body
            }
        }
    }

    fun addToBag(productCode: String, quantity: Int, notify: Boolean): Single<Cart> {
        return checkRegistration().andThen(nativeBagRepository.addToBag(productCode, quantity, notify))
            .doOnSuccess { cart -> this.cart = cart }
    }

    /**
     * Only the cart half of the pair is cached. The Int? is passed to the caller untouched.
     */
    fun editBag(entryId: String, sizeProductCode: String, quantity: Int): Single<Pair<Cart, Int?>> {
        return checkRegistration().andThen(nativeBagRepository.editBag(entryId, sizeProductCode, quantity))
            .doOnSuccess { result -> this.cart = result.first }
    }

    suspend fun editBagMVVM(entryId: String, productCode: String, quantity: Int): Result<Pair<Cart, Int?>, ApiException> {
        checkRegistrationMVVM()
        return nativeBagRepository.editBagMVVM(entryId, productCode, quantity).also { result ->
            if (result is Result.Success) {
                cart = result.body.first
            }
        }
    }

    /**
     * Both product codes go to the repository in one call, and the single cart it returns replaces
     * the cache.
     */
    fun addToBagAndRemoveSavedItem(savedItemProductCode: ProductCode, addToBagCode: ProductCode, quantity: Int):
            Single<Cart> {
        return checkRegistration().andThen(
            nativeBagRepository.addToBagAndRemoveSavedItem(
                savedItemProductCode,
                addToBagCode,
                quantity
            )
        ).doOnSuccess { cart -> this.cart = cart }
    }

    fun removeFromBagAndAddToSavedItem(savedItemProductCode: ProductCode, bagEntryId: String): Single<Cart> {
        return checkRegistration()
            .andThen(nativeBagRepository.removeFromBagAndAddToSavedItem(savedItemProductCode, bagEntryId))
            .doOnSuccess { cart -> this.cart = cart }
    }

    suspend fun removeFromBagAndAddToSavedItemMVVM(productCode: ProductCode, entryId: String):
            Result<Cart, ApiException> {
        checkRegistrationMVVM()
        return nativeBagRepository.removeFromBagAndAddToSavedItemMVVM(productCode, entryId).also { result ->
            if (result is Result.Success) {
                cart = result.body
            }
        }
    }

    // The bag counts as changed when nothing is cached yet or the fetched cart is newer
    fun hasBagChanged(): Single<Pair<Boolean, Cart>> {
        // Example: a cached modifiedTime of 100 and a fetched one of 120 gives true, while equal
        // times give false. The fetched cart is not stored here, so repeated calls keep reporting
        // true until another method caches a newer cart.
        return processBagContents().flatMap { newCart ->
            val cachedCart = this.cart
            val changed = cachedCart?.let { cart -> (cart.modifiedTime < newCart.modifiedTime) } ?: true
            Single.just(Pair(changed, newCart))
        }
    }

    suspend fun hasBagContentsChangeMVVM(): Result<Pair<Boolean, Cart>, ApiException> {
        return when (val result = processBagContentsMVVM()) {
            is Result.Success -> {
                val newCart = result.body
                val cachedCart = cart
                // Same rule as hasBagChanged: no cached cart counts as changed, and the fetched
                // cart is not written to the cache.
                val hasChanged = cachedCart?.modifiedTime?.let { modifiedTime ->
                    (modifiedTime < newCart.modifiedTime)
                } ?: true
                Result.Success(Pair(hasChanged, newCart))
            }

            is Result.Failure -> {
                // The failure body is re-wrapped because the success type differs from the one
                // processBagContentsMVVM returns.
                Result.Failure(result.body)
            }
        }
    }

    fun deleteFromBag(entryId: String): Single<Cart> {
        return checkRegistration()
            .andThen(nativeBagRepository.deleteFromBag(entryId))
            .doOnSuccess { cart -> this.cart = cart }
    }

    suspend fun removeFromBagMVVM(entryId: String): Result<Cart, ApiException> {
        checkRegistrationMVVM()
        return nativeBagRepository.deleteFromBagMVVM(entryId).also { result ->
            if (result is Result.Success) {
                cart = result.body
            }
        }
    }

    /**
     * Reads only the cache, so it returns false before any bag call has succeeded.
     */
    fun hasAllItemsOutOfStock(): Boolean = cart?.let {
        it.hasAllItemsOutOfStock()
    } ?: false

    /**
     * Returns null until some bag call has succeeded.
     */
    fun getCart() = this.cart

}
