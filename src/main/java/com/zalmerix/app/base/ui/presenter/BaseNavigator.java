/*
 * Presenter that turns two app-wide signals into view calls. The first is a failure status of the
 * no-connection type posted on the event bus; the second is a false value from the connectivity
 * monitor. attachView subscribes to both streams and passes each subscription to addDisposable.
 * The bus path switches to the injected scheduler before calling the view. The connectivity path
 * calls the view on whichever thread the monitor emits on.
 */
package com.zalmerix.app.base.ui.presenter;

import com.zalmerix.external.EventBus;
import com.zalmerix.external.StatusResult;
import com.zalmerix.external.common.NetworkStateMonitor;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

public class BaseNavigator extends BasePresenter<BaseNavigator.PresenterView> {

    private final EventBus eventBus;
    private final Scheduler scheduler;
    private final NetworkStateMonitor networkStateMonitor;

    public BaseNavigator(EventBus eventBus,
                         Scheduler scheduler, NetworkStateMonitor networkStateMonitor) {

        this.scheduler = scheduler;
        this.eventBus = eventBus;
        this.networkStateMonitor = networkStateMonitor;

    }

    // Notifies the view of no-connection failures and of the network going down
    @Override
    public void attachView(PresenterView view) {
        super.attachView(view);
        // Keeps only Failure statuses whose type is, by reference, the NoConnection INSTANCE
        // object; other failures and non-failure statuses are dropped.
        addDisposable(eventBus.observe(StatusResult.class)
                .map(StatusResult::getStatus)
                .ofType(StatusResult.Status.Failure.class)
                .filter(BaseNavigator::isOffline)
                .observeOn(scheduler)
                .doOnNext((Consumer<StatusResult.Status.Failure>) failure -> handleNoConnectionFailure(view, failure))
                .subscribe());

        // Passes only false values, so regaining the network produces no call; the view is the one
        // captured in attachView.
        addDisposable(networkStateMonitor.observeConnectivity()
                .filter(BaseNavigator::isDisconnected)
                .doOnNext((Consumer<Boolean>) connected -> dispatchNoNetwork(view, connected))
                .subscribe());
    }

    private static boolean isOffline(StatusResult.Status.Failure it) throws Exception {
        return it.getType() == StatusResult.Status.Failure.FailureType.NoConnection.INSTANCE;
    }

    private static void handleNoConnectionFailure(PresenterView view, StatusResult.Status.Failure it) throws Exception {
        view.onNoConnectionFailure();
    }

    private static boolean isDisconnected(Boolean it) throws Exception {
        return !it;
    }

    private static void dispatchNoNetwork(PresenterView view, Boolean it) throws Exception {
        view.showNoNetworkMessage();
    }


    public interface PresenterView extends BasePresenter.PresenterView {
        void onNoConnectionFailure();

        void showNoNetworkMessage();
    }
}
