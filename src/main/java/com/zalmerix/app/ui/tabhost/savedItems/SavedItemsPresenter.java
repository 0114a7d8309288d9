/*
 * Coordinates the saved-items screen. On each attach it increments the idling tracker, records a
 * wishlist-open event, shows loading and fetches the saved items for the user's app site on the io
 * scheduler. It then listens to the saved-item count, to remove events and their results on the
 * event bus, and to the view's selection stream. Repository and bus results are moved to the main
 * scheduler before they touch the view. The tracker is incremented on attach and on each remove
 * event, and reset when a load settles or a removal result arrives. Every subscription goes
 * through addDisposable.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import com.zalmerix.app.base.ui.presenter.BasePresenter;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.domain.data.saveditems.ProductCode;
import com.zalmerix.domain.data.saveditems.SavedItems;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.EventBus;
import com.zalmerix.external.RemoveSavedItemEvent;
import com.zalmerix.external.RemoveSavedItemEventResult;
import com.zalmerix.external.StatusResult;
import com.zalmerix.external.common.ConnectivityMonitor;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.saveditems.InvalidSavedItemsException;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class SavedItemsPresenter extends BasePresenter<SavedItemsPresenter.SavedItemsContract> {

    private SavedItemsRepository savedItemsRepository;
    /**
     * Despite its name, this holds the SettingsStore, and it is read only for the user's app site
     * when loading.
     */
    private SettingsStore savedItemsUseCase;
    private EventBus rxBus;
    private PushNotificationsManager notificationManager;
    private IdlingResourceHolder tracker;
    private AuthenticationTokenRepository authenticationTokenRepository;
    private final ConnectivityMonitor networkMonitor;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;

    public SavedItemsPresenter(SavedItemsRepository savedItemsRepository,
                               SettingsStore savedItemsUseCase,
                               ConnectivityMonitor networkMonitor,
                               EventBus rxBus,
                               PushNotificationsManager notificationManager,
                               IdlingResourceHolder tracker,
                               AuthenticationTokenRepository authenticationTokenRepository,
                               Scheduler ioScheduler,
                               Scheduler mainScheduler) {
        this.savedItemsRepository = savedItemsRepository;
        this.networkMonitor = networkMonitor;
        this.savedItemsUseCase = savedItemsUseCase;
        this.rxBus = rxBus;
        this.notificationManager = notificationManager;
        this.tracker = tracker;
        this.ioScheduler = ioScheduler;
        this.mainScheduler = mainScheduler;
        this.authenticationTokenRepository = authenticationTokenRepository;
    }

    @Override
    public void attachView(SavedItemsContract view) {
        super.attachView(view);
        tracker.increment();
        notificationManager.trackOpenWishlist();

        // Loading is shown before the fetch starts so the spinner covers the request;
        // handleSavedItems or the error branch hides it again.
        view.showLoading();
        loadSavedItems(view);

        observeItemCount(view);
        observeBus(view);
        observeLoggedIn(view);
    }

    private void observeItemCount(SavedItemsContract view) {
        addDisposable(savedItemsRepository.observeSavedItemsCount()
                .observeOn(mainScheduler)
                .subscribe(itemsCount -> {
                    // Only a count of zero changes the screen; a non-zero count leaves the current
                    // list alone. Errors from the count stream are ignored.
                    if (itemsCount == 0) {
                        view.showNoSavedItems();
                    }
                }, error -> { })
        );
    }


    private void observeBus(SavedItemsContract view) {
        addDisposable(rxBus.observe(RemoveSavedItemEvent.class)
                .observeOn(mainScheduler)
                .doOnNext(itemEvent -> {
                    // Each remove event increments the tracker and takes the item out of the list
                    // at once, before any result arrives.
                    tracker.increment();
                    view.removeItem(itemEvent.getProductCode());
                }).subscribe());

        addDisposable(rxBus.observe(RemoveSavedItemEventResult.class)
                .observeOn(mainScheduler)
                .filter(SavedItemsPresenter::isSignInRequired)
                .doOnNext(result -> {
                    view.addItem(result.getProductCode());
                    if (result.getStatus() instanceof StatusResult.Status.Failure) {
                        StatusResult.Status.Failure status =
                                (StatusResult.Status.Failure) result.getStatus();
                        // Only a GENERIC failure shows the no-network toast; other failure types
                        // restore the item without a message.
                        if (status.getType() instanceof StatusResult.Status.Failure.FailureType.GENERIC) {
                            view.showNoNetworkToast();
                        }
                    }
                    tracker.reset();
                }).subscribe());
    }

    private static boolean isSignInRequired(RemoveSavedItemEventResult result) throws Exception {
        return result.getStatus() instanceof StatusResult.Status.Failure;
    }

    private void observeLoggedIn(SavedItemsContract view) {
        // The Boolean from the view's stream is treated as a loading flag: true shows the spinner
        // and false hides it.
        addDisposable(view.itemRemoveEvents().subscribe(loggedIn -> {
            if (loggedIn) {
                view.showLoading();
            } else {
                view.hideLoading();
            }
        }));
    }

    private void loadSavedItems(SavedItemsContract view) {
        addDisposable(
                savedItemsRepository.getSavedItems(savedItemsUseCase.getUserSettings().getAppSite())
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(savedItems -> {
                            handleSavedItems(view, savedItems);
                        }, error -> {
                            view.hideLoading();
                            tracker.reset();
                            // For InvalidSavedItemsException, the message picks the dialog:
                            // "Logged in" in any letter case gives the signed-in dialog, and any
                            // other message gives the guest one. For other errors, connectivity
                            // decides: when connected the user sees a connection error, and when
                            // offline the no-network state.
                            if (error instanceof InvalidSavedItemsException) {
                                view.showRemovedDialog(error.getMessage().equalsIgnoreCase("Logged in"));
                            } else {
                                if (networkMonitor.isConnected()) {
                                    view.showConnectionError();
                                } else {
                                    view.showNoNetworkState();
                                }
                            }
                        }));

    }

    private void handleSavedItems(SavedItemsContract view, SavedItems savedItems) {
        view.hideLoading();
        // There are three outcomes. A non-empty list is shown. An empty list shows the signed-in
        // empty state when the user is logged in, and the plain empty state otherwise. For
        // example, zero items and a logged-in user lead to showSignedInEmptyState.
        if (savedItems.getItems().size() > 0) {
            view.showSavedItems(savedItems);
        } else if (authenticationTokenRepository.isLoggedIn()) {
            view.showSignedInEmptyState();
        } else {
            view.showNoSavedItems();
        }
        tracker.reset();
    }

    public interface SavedItemsContract extends BasePresenter.PresenterView {

        void removeItem(ProductCode code);

        void showSavedItems(SavedItems savedItems);

        void showRemovedDialog(boolean loggedIn);

        void addItem(ProductCode code);

        void showNoSavedItems();

        void showLoading();

        void hideLoading();

        void showConnectionError();

        void showNoNetworkState();

        void showNoNetworkToast();

        Observable<Boolean> itemRemoveEvents();

        void showSignedInEmptyState();
    }
}
