/*
 * Gives each caller its own connectivity stream. Each observeConnectivity call creates a fresh
 * subject fed by its own broadcast subscription. Disposing that stream disposes the receiver. Only
 * state changes after registration are emitted. isConnected reads the current state directly for
 * one-off checks.
 */
package com.zalmerix.external.common;

import android.content.Context;

import javax.inject.Inject;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.zalmerix.logging.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

public class NetworkStateMonitor {

    private ConnectivityManager connectivityManager;
    private Context context;

    @Inject
    public NetworkStateMonitor(Context context) {
        this.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
    }

    public Observable<Boolean> observeConnectivity() {
        // With no context, the failure is logged and an empty observable is returned, which
        // completes at once.
        if (context != null) {
            BehaviorSubject<Boolean> observable = BehaviorSubject.create();
            Disposable receiver = registerReceiver(context, observable);
            // Ties the receiver's lifetime to the subscriber; the receiver keeps listening until
            // the returned stream is disposed.
            return observable.doOnDispose(receiver::dispose);
        } else {
            Logger.logError("NetworkStateObserver", "Could not get Observable, context is null");
            return Observable.empty();
        }
    }

    public boolean isConnected() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    private Disposable registerReceiver(Context context, final BehaviorSubject<Boolean> observable) {
        return RxBroadcast.fromBroadcast(context, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .map(intent -> onConnectivityChanged(intent))
                .distinctUntilChanged()
                .skip(1L)
                .subscribe(observable::onNext, observable::onError, observable::onComplete);
    }

    /**
     * The intent itself is unused; each broadcast triggers a fresh read of the manager.
     */
    private Boolean onConnectivityChanged(Intent intent) throws Exception {
        return isConnected();
    }

}
