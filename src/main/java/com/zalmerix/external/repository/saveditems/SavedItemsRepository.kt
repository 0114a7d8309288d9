/*
 * Keeps the user's saved-items list in step with the server through Rx and coroutine calls. One
 * stored saved-items id is held in preferences, and one BehaviorSubject carries a registry of
 * saved colour and size codes. Every successful fetch, add or remove writes the id returned by the
 * server to preferences first. It then publishes a freshly built registry, so count and is-saved
 * observers update. Fetch failures either keep or clear the stored id, depending on the error kind
 * and on whether the user is logged in. When no id is stored, fetches return an empty list without
 * a network call.
 */
package com.zalmerix.external.repository.saveditems

import retrofit2.HttpException
import retrofit2.Response
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.AnalyticsStates
import com.zalmerix.analytics.PriceCalculator
import com.zalmerix.analytics.SavedItemTrackingModel
import com.zalmerix.logging.Logger
import com.zalmerix.data.saveditems.SavedItemsIdJson
import com.zalmerix.data.saveditems.SavedItemsJson
import com.zalmerix.data.saveditems.SavedItemsMinimalJson
import com.zalmerix.data.saveditems.SavedItemsPreferencesDto
import com.zalmerix.data.user.UserSyncJson
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItemData
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.saveditems.SavedItemsCore
import com.zalmerix.domain.data.saveditems.SavedItemsId
import com.zalmerix.domain.data.saveditems.SavedItemsUtils
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.getFilteredSavedItems
import com.zalmerix.domain.exception.ApiErrorType
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.api.SavedItemsEndpoint
import com.zalmerix.external.api.UserApi
import com.zalmerix.external.network.ApiResult
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.subjects.BehaviorSubject
import okhttp3.ResponseBody

import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException

class SavedItemsRepository(
    private val analyticsManager: AnalyticsManager,
    private val savedItemsEndpoint: SavedItemsEndpoint,
    private val userEndpoint: UserApi,
    private val preferences: ValueStore<SavedItemsPreferencesDto>,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler,
    private val authTokenManager: AuthenticationTokenRepository,
    private val errorMapper: ErrorMapper
) {

    /**
     * Replays the latest registry to each new subscriber. Each store step replaces it with a new
     * registry and never edits it in place, so observers always see a whole snapshot.
     */
    private val savedItemsProductCodes = BehaviorSubject.create<SavedItemsRegistry>()

    /**
     * Emits nothing until some registry has been published. observeIsSaved, a fetch or a store
     * step publishes one.
     */
    fun observeSavedItemsCount(): Observable<Int> {
        return savedItemsProductCodes
            .map { savedItemsRegistry -> savedItemsRegistry.countItems() }
    }

    /**
     * Reads preferences once, when this method is called, not on subscription. When nothing is
     * stored, it yields an id built from an empty string. validId() then decides how that id is
     * treated.
     */
    fun getSavedItemsId(): Single<SavedItemsId> {
        val dto = preferences.get()
        return if (dto != null) {
            Single.just(SavedItemsId(dto.savedItemsId))
        } else {
            Single.just(SavedItemsId(""))
        }
    }

    /**
     * Synchronous twin of getSavedItemsId, used by the suspend functions.
     */
    private fun getSavedItemsIdOrEmpty(): SavedItemsId {
        val dto = preferences.get()
        return if (dto != null) {
            SavedItemsId(dto.savedItemsId)
        } else {
            SavedItemsId("")
        }
    }

    /**
     * Fails at once with IllegalStateException for guests, without touching the endpoint. The
     * stored id may be null when nothing has been saved yet.
     */
    fun syncSavedItems(appSite: String): Completable {
        if (authTokenManager.isLoggedIn().not()) {
            return Completable.error(
                IllegalStateException("User is not logged in")
            )
        }
        // The map step persists the id the server returns and starts tracking as a side effect.
        // Errors are logged and then still passed to the caller, and the sync payload itself is
        // dropped.
        return userEndpoint.syncSavedItems(
            preferences.get()?.savedItemsId,
            appSite
        ).map { storeSyncedSavedItemsId(appSite, it) }
            .doOnError { error ->
                Logger.error(
                    "SavedItemsRepository",
                    error,
                    "Unexpected error happened on sync saved items"
                )
            }
            .toCompletable()
    }

    /**
     * Does nothing unless the result, its data and its savedItemsId are all non-null. It returns
     * the input unchanged, so the enclosing map keeps its value.
     */
    private fun storeSyncedSavedItemsId(appSite: String, userSyncJson: UserSyncJson): UserSyncJson {
        userSyncJson.savedItemsResult?.data?.apply {
            if (this@apply.savedItemsId != null) {
                preferences.set(SavedItemsPreferencesDto(this@apply.savedItemsId))
                trackSavedItems(appSite)
            }
        }
        return userSyncJson
    }

    /**
     * Fire-and-forget subscription. The empty error handler swallows fetch failures, so tracking
     * never reaches callers. The fetch also refreshes preferences and the registry.
     */
    fun trackSavedItems(appSite: String) {
        getSavedItems(appSite).subscribe(
            { savedItems: SavedItems? -> trackSavedItemsAnalytics(savedItems!!) }
        ) { }
    }

    /**
     * The currency is taken from the first item only. An empty list is reported as size 0, total
     * 0.0 and the label "empty bag". For example, three items give a size of 3 and the
     * PriceCalculator total in the first item's currency.
     */
    private fun trackSavedItemsAnalytics(savedItems: SavedItems) {
        val savedItemsSize = savedItems.items.size
        val currency: String
        val priceTotal: Double
        if (savedItemsSize > 0) {
            currency = savedItems.items[0].price.currencyIso
            priceTotal = PriceCalculator.calculateSavedItemsTotal(savedItems)
        } else {
            priceTotal = 0.0
            currency = "empty bag"
        }
        analyticsManager.track(
            SavedItemTrackingModel(
                savedItemsSize,
                priceTotal,
                currency
            )
        )
    }

    /**
     * Wrapping the work in flatMap defers it to subscription time. Each subscriber therefore reads
     * preferences afresh instead of using the value seen when the Single was built.
     */
    fun getSavedItems(appSite: String): Single<SavedItems> {
        return Single.just(Any())
            .flatMap { _ -> fetchSavedItemsOrReset(appSite) }
    }

    /**
     * Without a stored id, it publishes an empty registry and returns an empty list, with no
     * request. Otherwise the request runs on the io scheduler, and the later steps run on the main
     * scheduler.
     */
    private fun fetchSavedItemsOrReset(appSite: String): SingleSource<SavedItems> {
        val dto = preferences.get()
        return if (dto == null) {
            savedItemsProductCodes.onNext(SavedItemsRegistry())
            Single.just(
                SavedItems(
                    savedItemsId = SavedItemsId(""),
                    items = listOf()
                )
            )
        } else {
            // Errors are mapped before filtering and storing. A failed fetch therefore never
            // overwrites preferences or the registry.
            savedItemsEndpoint.getSavedItems(dto.savedItemsId, appSite)
                .compose(applySchedulers())
                .onErrorResumeNext { throwable: Throwable -> handleFetchError(throwable) }
                .map { savedItems -> toFilteredSavedItems(savedItems) }
                .flatMap { filteredSavedItems: SavedItems -> storeAndTriggerSavedItems(filteredSavedItems) }
        }
    }

    private fun handleFetchError(throwable: Throwable): SingleSource<SavedItemsJson> {
        return handleFetchException(throwable)
    }

    /**
     * Maps a fetch failure to the error the caller sees, and decides whether the stored id
     * survives.
     */
    private fun handleFetchException(throwable: Throwable): SingleSource<SavedItemsJson> {
        if (throwable is HttpException) {
            // string() consumes the error body, so it is read once into errorAndBody and then only
            // searched.
            val errorBody = throwable.response()!!.errorBody()!!
            val errorAndBody = errorBody.string()
            // The markers are plain substring tests on the raw body. HTTP errors without a marker
            // pass through and keep the stored id.
            return when  {
                errorAndBody.contains("SAVED_ITEMS_UNAUTHORIZED")
                        || errorAndBody.contains("SAVED_ITEMS_INVALID")
                        || errorAndBody.contains("SAVED_ITEMS_INVALID_PRODUCT")
                        || errorAndBody.contains("SAVED_ITEMS_MISMATCH") -> {
                    // The stored saved items id was rejected by the server
                    clearSavedItemsId()
                    // Both branches fail with InvalidSavedItemsException, and only its message
                    // differs. For guests, observers are also reset to an empty registry.
                    return if (authTokenManager.isLoggedIn()) {
                        Single.error(
                            InvalidSavedItemsException("Logged in")
                        )
                    } else {
                        savedItemsProductCodes.onNext(SavedItemsRegistry())
                        Single.error(
                            InvalidSavedItemsException(AnalyticsStates.Companion.UserState.GUEST.toString())
                        )
                    }
                }
                else ->
                    Single.error(throwable)
            }
        } else {
            // Only these two offline-style errors keep the id. For example, a
            // SocketTimeoutException is an IOException outside this pair, so it clears the id and
            // is then wrapped as a NETWORK ApiException.
            if (throwable !is UnknownHostException && throwable !is ConnectException) {
                clearSavedItemsId()
            }
            // httpStatus -1 marks the error as a failure without an HTTP response.
            return if (throwable is IOException) {
                val apiException = ApiException(
                    httpStatus = -1,
                    errorType = ApiErrorType.NETWORK,
                    description = throwable.message,
                    throwable = throwable
                )
                Single.error(apiException)
            } else {
                Single.error(throwable)
            }
        }
    }

    /**
     * Applies the same rules as handleFetchException, but returns Result.Failure for the coroutine
     * path instead of Single.error.
     */
    private fun mapFetchError(throwable: Throwable): Result<SavedItems, Throwable> {
        if (throwable is HttpException) {
            val errorAndBody = throwable.response()!!.errorBody()!!.string()
            return when {
                errorAndBody.contains("SAVED_ITEMS_UNAUTHORIZED")
                        || errorAndBody.contains("SAVED_ITEMS_INVALID")
                        || errorAndBody.contains("SAVED_ITEMS_INVALID_PRODUCT")
                        || errorAndBody.contains("SAVED_ITEMS_MISMATCH") -> {
                    // The stored saved items id was rejected by the server
                    clearSavedItemsId()
                    return if (authTokenManager.isLoggedIn()) {
                        Result.Failure(InvalidSavedItemsException("Logged in"))
                    } else {
                        savedItemsProductCodes.onNext(SavedItemsRegistry())
                        Result.Failure(InvalidSavedItemsException(AnalyticsStates.Companion.UserState.GUEST.toString()))
                    }
                }
                else -> Result.Failure(throwable)
            }
        } else {
            if (throwable !is UnknownHostException && throwable !is ConnectException) {
                clearSavedItemsId()
            }
            return if (throwable is IOException) {
                Result.Failure(
                    ApiException(
                        httpStatus = -1,
                        errorType = ApiErrorType.NETWORK,
                        description = throwable.message,
                        throwable = throwable
                    )
                )
            } else {
                Result.Failure(throwable)
            }
        }
    }

    /**
     * Both side effects run in order: the id is saved before the registry is published. Registry
     * observers therefore already find the new id in preferences.
     */
    private fun storeSavedItemsCore(savedItemsCore: SavedItemsCore): Single<SavedItemsCore> {
        return Single.just(savedItemsCore)
            .doOnSuccess(this::saveSavedItemsId)
            .doOnSuccess(this::cacheProductCodes)
    }

    private fun saveSavedItemsId(savedItemsCore: SavedItemsCore) {
        preferences.set(SavedItemsPreferencesDto(savedItemsCore.savedItemsId.id))
    }

    /**
     * Each item adds its colour. A size is added under that colour only when the item has a
     * sizeCode.
     */
    private fun cacheProductCodes(savedItemsCore: SavedItemsCore) {
        val savedItemsRegistry = SavedItemsRegistry()
        savedItemsCore.items.forEach { items: SavedItemData ->
            savedItemsRegistry.addColour(items.colourCode)
            if (items.sizeCode != null) {
                savedItemsRegistry.addSize(items.colourCode, items.sizeCode)
            }
        }
        savedItemsProductCodes.onNext(savedItemsRegistry)
    }

    /**
     * Seeds an empty registry when none exists, so the returned stream emits false at once instead
     * of waiting. The seed is published to every existing subscriber as well.
     */
    fun observeIsSaved(productCode: ProductCode): Observable<Boolean> {
        if (savedItemsProductCodes.hasValue().not()) {
            savedItemsProductCodes.onNext(SavedItemsRegistry())
        }
        return savedItemsProductCodes.map { savedCodes -> savedCodes.contains(productCode) }
    }


    fun removeFullSavedItem(productCode: ProductCode): Completable {
        return getSavedItemsId().flatMapCompletable { savedItemsId ->
            this.removeSavedItemOrColour(productCode, savedItemsId)
        }
    }

    /**
     * An invalid id completes quietly after a warning. The caller gets no error and nothing is
     * sent.
     */
    private fun removeSavedItemOrColour(productCode: ProductCode, savedItemsId: SavedItemsId): CompletableSource {
        return if (savedItemsId.validId() != null) {
            // andThen runs the second step only after the first removal succeeds. For a SizeCode,
            // the entry for the code from SavedItemsUtils.fromSizeCode is then removed too. Other
            // code types are filtered out, so the step completes empty.
            processRemoveSavedItem(savedItemsId, productCode).andThen(Single.just(productCode)
                .filter { o -> o is SizeCode }
                .flatMapCompletable { o ->
                    val code = SavedItemsUtils.fromSizeCode(o as SizeCode)
                    // removeSavedItemEntry re-reads the id from preferences, which the first
                    // removal has just rewritten.
                    removeSavedItemEntry(code)
                })
        } else {
            Logger.warn(
                "SavedItemsRepository",
                "Saved items id is invalid while removing full saved item"
            )
            Completable.complete()
        }
    }

    fun removeSavedItemEntry(productCode: ProductCode): Completable {
        return getSavedItemsId().flatMapCompletable { savedItemsId ->
            removeSavedItemForId(productCode, savedItemsId)
        }
    }

    /**
     * An invalid id yields Failure(NullPointerException()) after the warning, and no request is
     * made.
     */
    suspend fun removeSavedItemMVVM(code: ProductCode): Result<SavedItemsCore, Throwable> {
        val savedItemsId = getSavedItemsIdOrEmpty()
        val result = savedItemsId.validId()?.let {
            processRemoveSavedItemMVVM(savedItemsId,code)
        } ?: run {
            Logger.warn(
                "SavedItemsRepository",
                "Saved items id is invalid while removing saved item"
            )
            Result.Failure(NullPointerException())
        }
        return result
    }

    /**
     * A successful response is converted to a core object and stored. The resulting Completable
     * only signals completion.
     */
    private fun processRemoveSavedItem(savedItemsId: SavedItemsId, code: ProductCode): Completable {
        return savedItemsEndpoint.removeSavedItem(savedItemsId.validId(), code.code)
            .compose(applySchedulers())
            .map { data -> toSavedItemsCore(data) }
            .flatMap { savedItemsCore -> storeSavedItemsAndTrigger(savedItemsCore) }
            .toCompletable()
    }

    /**
     * ApiError and Empty responses both map to errorMapper's default exception. Only thrown
     * exceptions are mapped from their cause.
     */
    private suspend fun processRemoveSavedItemMVVM(savedItemsId: SavedItemsId, code: ProductCode): Result<SavedItemsCore, ApiException> {
        return when (val temp = savedItemsEndpoint.removeSavedItemCoroutine(
            savedItemsId.validId(),
            code.code
        )) {
            is ApiResult.Success -> {
                Result.Success(storeSavedItemsLocally(temp.body.toSavedItems()))
            }
            is ApiResult.ApiError -> Result.Failure(getDefaultApiException())
            is ApiResult.ExceptionOccurred -> Result.Failure(mapApiException(temp.error))
            is ApiResult.Empty -> Result.Failure(getDefaultApiException())
        }
    }

    /**
     * onErrorResumeNext sits after the id lookup and the request, so only their errors pass
     * through errorMapper. Errors from the later conversion or store steps reach the caller
     * unmapped.
     */
    fun addSavedItem(productCode: ProductCode): Single<SavedItemsCore> {
        return getSavedItemsId()
            .flatMap { id -> addSavedItemRequest(productCode, id) }
            .onErrorResumeNext { throwable: Throwable -> mapAddSavedItemError(throwable) }
            .map { data -> toSavedItemsCore(data) }
            .flatMap { savedItemsCore -> storeAddedSavedItems(savedItemsCore)}
    }

    /**
     * Sends the id through validId(). The id in the response is stored afterwards, replacing the
     * one held before.
     */
    private fun addSavedItemRequest(productCode: ProductCode, savedItemsId: SavedItemsId): SingleSource<SavedItemsMinimalJson> {
        return savedItemsEndpoint.addSavedItem(
            SavedItemsIdJson(savedItemsId.validId()),
            productCode.code
        ).compose(applySchedulers())
    }

    private fun mapAddSavedItemError(throwable: Throwable): SingleSource<SavedItemsMinimalJson> {
        return Single.error(mapApiException(throwable))
    }

    private fun storeAddedSavedItems(savedItemsCore: SavedItemsCore): SingleSource<SavedItemsCore> {
        return storeSavedItemsCore(savedItemsCore)
    }

    private fun removeSavedItemForId(productCode: ProductCode, savedItemsId: SavedItemsId): CompletableSource {
        return if (savedItemsId.validId() != null) {
            processRemoveSavedItem(savedItemsId, productCode)
        } else {
            Logger.warn(
                "SavedItemsRepository",
                "Saved items id is invalid while removing saved item"
            )
            Completable.complete()
        }
    }

    /**
     * Unlike the Rx path, this runs on the caller's coroutine context, with no scheduler switch. A
     * success stores the returned id and registry before returning.
     */
    suspend fun addSavedItemMVVM(code: ProductCode): Result<SavedItemsCore, ApiException> {
        val savedItemsId = getSavedItemsIdOrEmpty()
        return when (val temp = savedItemsEndpoint.addSavedItemCoroutine(SavedItemsIdJson(savedItemsId.validId()), code.code)) {
            is ApiResult.Success -> {
                Result.Success(storeSavedItemsLocally(temp.body.toSavedItems()))
            }
            is ApiResult.ApiError -> Result.Failure(getDefaultApiException())
            is ApiResult.ExceptionOccurred -> Result.Failure(mapApiException(temp.error))
            is ApiResult.Empty -> Result.Failure(getDefaultApiException())
        }
    }

    /**
     * The update response is ignored. The list is then refetched in full, which also refreshes
     * preferences and the registry. Errors from the update are not mapped.
     */
    fun changeProductSize(
        appSite: String,
        productCodeToChange: ProductCode,
        newProductCode: ProductCode
    ): Single<SavedItems> {
        return getSavedItemsId()
            .flatMap { id ->
                changeProductSizeRequest(
                    productCodeToChange,
                    newProductCode,
                    id
                )
            }
            .flatMap { data ->
                this.getSavedItemsAfterChange(appSite, data)
            }
    }

    private fun changeProductSizeRequest(
        productCodeToChange: ProductCode, newProductCode: ProductCode, id: SavedItemsId,
    ): SingleSource<SavedItemsMinimalJson> {
        // Passes the raw id.id here, where the add and remove requests pass validId().
        return savedItemsEndpoint.updateSavedItem(
            id.id,
            productCodeToChange.code,
            newProductCode.code
        )
            .compose(applySchedulers())
    }

    private fun getSavedItemsAfterChange(
        appSite: String,
        data: SavedItemsMinimalJson?
    ): SingleSource<SavedItems> {
        return getSavedItems(appSite)
    }

    /**
     * Clears only preferences. The registry subject keeps its last value until the next fetch or
     * reset publishes a new one.
     */
    fun clearSavedItemsId() = preferences.clear()

    private fun getDefaultApiException() = errorMapper.handleException()

    private fun mapApiException(e: Throwable) = errorMapper.handleException(e)

    /**
     * Coroutine version of fetchSavedItemsOrReset, with the same empty-id shortcut and the same
     * store-on-success step.
     */
    suspend fun getSavedItemsMVVM(appSite: String): Result<SavedItems, Throwable> {
        val dto = preferences.get()
        return if (dto == null) {
            savedItemsProductCodes.onNext(SavedItemsRegistry())
            Result.Success(
                SavedItems(
                    savedItemsId = SavedItemsId(""),
                    items = listOf()
                )
            )
        } else {
            // Each failure kind is routed through mapFetchError, so the id-clearing rules match
            // the Rx path.
            when (val result = savedItemsEndpoint.getSavedItemsCoroutine(dto.savedItemsId, appSite)) {
                is ApiResult.Success -> {
                    val savedItems = result.body.toSavedItemsFull().getFilteredSavedItems()
                    storeSavedItemsLocally(savedItems)
                    Result.Success(savedItems)
                }
                is ApiResult.ApiError -> mapFetchError(HttpException(Response.error<Any>(result.code, ResponseBody.create(null, result.error.toString()))))
                is ApiResult.ExceptionOccurred -> mapFetchError(mapApiException(result.error).throwable ?: mapApiException(result.error))
                is ApiResult.Empty -> mapFetchError(getDefaultApiException())
            }
        }
    }

    /**
     * Stores the core fields, but emits the full SavedItems object that was passed in, so callers
     * keep the complete item data.
     */
    private fun storeAndTriggerSavedItems(savedItemsFull: SavedItems): SingleSource<SavedItems> {
        return storeSavedItemsCore(savedItemsFull)
            .map { savedItemsFull }
    }

    private fun storeSavedItemsAndTrigger(savedItemsCore: SavedItemsCore): SingleSource<SavedItemsCore> {
        return storeSavedItemsCore(savedItemsCore)
    }

    /**
     * Synchronous equivalent of storeSavedItemsCore. It follows the same order: first the id, then
     * a new registry, then it returns its input.
     */
    private fun storeSavedItemsLocally(savedItems: SavedItemsCore): SavedItemsCore {
        preferences.set(SavedItemsPreferencesDto(savedItems.savedItemsId.id))
        val savedItemsRegistry = SavedItemsRegistry()
        savedItems.items.forEach { items: SavedItemData ->
            savedItemsRegistry.addColour(items.colourCode)
            if (items.sizeCode != null) {
                savedItemsRegistry.addSize(items.colourCode, items.sizeCode)
            }
        }
        savedItemsProductCodes.onNext(savedItemsRegistry)
        return savedItems
    }

    private fun toSavedItemsCore(json: SavedItemsMinimalJson): SavedItemsCore {
        return json.toSavedItems()
    }

    private fun toFilteredSavedItems(savedItemsResult: SavedItemsJson): SavedItems {
        return savedItemsResult.toSavedItemsFull().getFilteredSavedItems()
    }

    /**
     * Builds a transformer that compose() applies to each request Single.
     */
    private fun <T> applySchedulers() = object : SingleTransformer<T, T> {
        override fun apply(upstream: Single<T>): SingleSource<T> {
            return applySchedulersTo(upstream)
        }
    }

    /**
     * Because observeOn follows subscribeOn, the work after compose() runs on the main scheduler.
     * That work includes the preference writes and the registry publishing.
     */
    private fun <T> applySchedulersTo(upstream: Single<T>): Single<T> =
        upstream.subscribeOn(ioScheduler).observeOn(mainScheduler)
}
