/*
 * Drives the saved-items screen by turning repository results, adapter selection changes and
 * event-bus messages into SavedItemsViewAction values, which reduce maps onto new states derived
 * from currentState. loadSavedItemsData fetches items in a coroutine and chooses between the
 * loaded, empty, items-lost, generic-error and no-network outcomes. RemoveSavedItemEvent messages
 * become one-shot REMOVE_ITEM events on itemEvents. A failed RemoveSavedItemEventResult becomes a
 * RESTORE_ITEM event. Every Rx subscription goes into one CompositeDisposable, which only
 * clearDisposables empties.
 */
package com.zalmerix.app.ui.tabhost.savedItems

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zalmerix.app.base.ui.Destination
import com.zalmerix.app.base.ui.destination.DestinationEvent
import com.zalmerix.app.base.ui.destination.LoginEvent
import com.zalmerix.app.base.ui.contract.BaseViewModel
import com.zalmerix.app.base.ui.contract.Event
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.ui.tabhost.savedItems.model.ErrorType
import com.zalmerix.app.ui.tabhost.savedItems.model.ProductEvent
import com.zalmerix.app.ui.tabhost.savedItems.model.SavedItemsViewAction
import com.zalmerix.app.ui.tabhost.savedItems.model.SavedItemsViewState
import com.zalmerix.app.ui.tabhost.savedItems.model.TypedEvent
import com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemsAdapter
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.EventBus
import com.zalmerix.external.StatusResult
import com.zalmerix.external.RemoveSavedItemEvent
import com.zalmerix.external.RemoveSavedItemEventResult
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.repository.Result
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.saveditems.InvalidSavedItemsException
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.tigerspike.newlook.R
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch

/**
 * pushNotificationsManager has no val because it is used only in init. The two schedulers decide
 * where the Rx streams run and where their results are delivered.
 */
class SavedItemsViewModel(
    private val savedItemsRepository: SavedItemsRepository,
    private val settingsRepository: SettingsStore,
    private val networkStateProvider: ConnectivityMonitor,
    private val eventBus: EventBus,
    pushNotificationsManager: PushNotificationsManager,
    private val authenticationTokenRepository: AuthenticationTokenRepository,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) : BaseViewModel<SavedItemsViewState, SavedItemsViewAction>(
    SavedItemsViewState()
) {

    companion object {
    }

    /**
     * clear() rather than dispose() is used on this composite, so it stays usable and later calls
     * to observeAdapterLoading can still add subscriptions.
     */
    private val disposables = CompositeDisposable()

    /**
     * LiveData.setValue is only allowed on the main thread, so the bus streams that write here
     * observe on mainScheduler first.
     */
    private val _itemEvents = MutableLiveData<Event<TypedEvent<*>>>()
    val itemEvents: LiveData<Event<TypedEvent<*>>>
        get() = _itemEvents

    /**
     * The bus subscriptions start here, before any load, so removal requests are handled even if
     * loadSavedItemsData is never called.
     */
    init {
        pushNotificationsManager.trackOpenWishlist()
        subscribeToEvents()
    }

    /**
     * Each call adds another subscription that stays active until clearDisposables. true from
     * selectionChanges means an adapter action started, and false means it finished.
     */
    fun observeAdapterLoading(savedItemsAdapter: SavedItemsAdapter) {

        val disposable = savedItemsAdapter.selectionChanges()
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe {
                // For example, false with getItemCount() returning 0 dispatches Empty(true,
                // isLoggedIn()), and false with 4 items dispatches Empty(false, isLoggedIn()).
                if (it)startLoading() else onAdapterActionFinished(savedItemsAdapter.getItemCount())

            }

        addDisposable(disposable)
    }

    override fun reduce(viewAction: SavedItemsViewAction): SavedItemsViewState {
        return when (viewAction) {
            is SavedItemsViewAction.Initial -> {
                currentState.showLoading()
            }
            is SavedItemsViewAction.Dismissed -> {
                currentState.hideLoading()
            }
            is SavedItemsViewAction.Error -> if (viewAction.titleRes != null && viewAction.descriptionRes != null) currentState.withError(
                viewAction.titleRes,
                viewAction.descriptionRes,
                viewAction.type
            ) else currentState.withError(
                type = viewAction.type
            )

            is SavedItemsViewAction.Empty -> currentState.withEmptyStatus(
                viewAction.isEmpty,
                viewAction.isSignedIn
            )
            is SavedItemsViewAction.Loaded -> currentState.withSavedItems(viewAction.savedItemsData)
            is SavedItemsViewAction.Refreshing -> currentState.withNoItems(viewAction.isRefreshing)
        }
    }

    /**
     * The coroutine runs in viewModelScope and is cancelled when the view model is cleared. A null
     * appSite throws inside it before any request is made. Result subtypes other than Success and
     * Failure dispatch nothing, which leaves the loading state set by startLoading.
     */
    fun loadSavedItemsData() {
        viewModelScope.launch() {
            startLoading()
            val userSettings = settingsRepository.getUserSettings()
            when (val result = savedItemsRepository.getSavedItemsMVVM(
                userSettings.appSite!!
            )) {
                is Result.Success ->
                    showItems(result.body.items)
                is Result.Failure ->
                    when (val error = result.body) {
                        // The message tells whether the lost items belonged to a signed-in user
                        is InvalidSavedItemsException -> showRemovedMessage(error.message.equals("Logged in", true))
                        else ->
                            if (networkStateProvider.isConnected()) {
                                // A connected device with a non-InvalidSavedItems failure gets the
                                // generic error; with no connection it gets the NETWORK state
                                // instead.
                                showGenericError()
                            } else {
                                showNoNetworkState()
                            }
                    }
                else -> {
                }
            }
        }
    }

    private fun subscribeToEvents() {
        // Removal is shown right away through REMOVE_ITEM, before any result arrives. A failure
        // result later undoes it.
        var disposable: Disposable = eventBus.observe(RemoveSavedItemEvent::class.java)
            .observeOn(mainScheduler)
            .doOnNext { this.removeSavedItem(it.productCode) }
            .subscribe()


        addDisposable(disposable)

        // Only failure statuses pass the filter, so successful removals need no further UI event.
        disposable = eventBus.observe(RemoveSavedItemEventResult::class.java)
            .observeOn(mainScheduler)
            .filter(this::isRemoveFailure)
            .doOnNext(this::onRemoveResultFailure)
            .subscribe()


        addDisposable(disposable)
    }

    private fun isRemoveFailure(result: RemoveSavedItemEventResult): Boolean {
        return result.status is StatusResult.Status.Failure
    }

    private fun onRemoveResultFailure(result: RemoveSavedItemEventResult) {
        val savedProductCode = result.productCode
        val currentStatus = result.status
        restoreSavedItem(savedProductCode)
        // The cast cannot fail because isRemoveFailure let only Failure statuses through. The item
        // is restored for every failure type, but only GENERIC also shows a snackbar.
        when ((currentStatus as StatusResult.Status.Failure).type) {
            is StatusResult.Status.Failure.FailureType.GENERIC -> showSnackbarGenericError()
            else -> {
            }
        }
    }

    fun clearDisposables() {
        disposables.clear()
    }

    private fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun navigateToExplore() {
        // mutableEvents belongs to BaseViewModel and carries navigation requests, separate from
        // the item events in itemEvents.
        mutableEvents.value = Event(DestinationEvent(Destination.EXPLORE_FRAGMENT))
    }

    fun navigateToBag() {
        mutableEvents.value = Event(LoginEvent("MAIN_MERGED_BAG_FRAGMENT", 346))
    }

    private fun startLoading() {
        dispatch(SavedItemsViewAction.Initial)
    }

    private fun removeSavedItem(productCode: ProductCode) {
        _itemEvents.value = Event(ProductEvent(TypedEvent.EventType.REMOVE_ITEM, productCode))
    }

    private fun restoreSavedItem(productCode: ProductCode) {
        _itemEvents.value = Event(ProductEvent(TypedEvent.EventType.RESTORE_ITEM, productCode))
    }

    /**
     * Returns whatever dispatch returns. A non-empty list replaces the shown items; an empty one
     * signals no items together with the current login state.
     */
    private fun showItems(savedItems: List<SavedItem>) =
        if (savedItems.isNotEmpty())  dispatch(SavedItemsViewAction.Loaded(savedItems)) else dispatch(
            SavedItemsViewAction.Refreshing(
                authenticationTokenRepository.isLoggedIn()
            )
        )

    private fun showGenericError() =
        dispatch(SavedItemsViewAction.Error(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message, ErrorType.GENERIC))

    /**
     * The no-network message is passed as the title with no description, and the type is SNACKBAR.
     */
    private fun showSnackbarGenericError() =
        dispatch(SavedItemsViewAction.Error(R.string.alert_no_network_connection_message, null, ErrorType.SNACKBAR))

    private fun showNoNetworkState() =
        dispatch(
            SavedItemsViewAction.Error(
                R.string.no_network_state_empty_screen_header,
                R.string.no_network_state_empty_screen_body,
                ErrorType.NETWORK
            )
        )

    /**
     * A single flag picks both the heading and the body, so both strings always match the same
     * audience.
     */
    private fun showRemovedMessage(loggedIn: Boolean) {
        dispatch(
            SavedItemsViewAction.Error(
                if (loggedIn) R.string.saved_items_removed_heading_logged_in_user else R.string.saved_items_removed_heading_guest,
                if (loggedIn) R.string.saved_items_removed_for_logged_in_user else R.string.saved_items_removed_for_guest,
                ErrorType.ITEMS_LOST
            )
        )
    }

    /**
     * A null count is treated as not empty. For example, null gives isEmpty false, 0 gives true
     * and 3 gives false.
     */
    fun onAdapterActionFinished(itemCount: Int?) {
        dispatch(
            SavedItemsViewAction.Empty(
                itemCount != null && itemCount == 0,
                authenticationTokenRepository.isLoggedIn()
            )
        )

    }



}
