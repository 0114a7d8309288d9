/*
 * Publishes app-wide connectivity through a static BehaviorSubject shared by every instance.
 * registerReceiver listens for connectivity broadcasts and re-reads the state from
 * ConnectivityManager on each one. It pushes only changed values into the subject.
 * subscribeToConnectivity hands each subscriber the latest value at once, then later changes. No
 * value exists until registerReceiver has run.
 */
package com.zalmerix.external.common;

import android.content.Context;

import javax.inject.Inject;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cantrowitz.rxbroadcast.RxBroadcast;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;

public class ConnectivityMonitor {

    private ConnectivityManager connectivityManager;
    private static final BehaviorSubject<Boolean> connectivitySubject = BehaviorSubject.create();

    @Inject
    public ConnectivityMonitor(Context context) {
        this.connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static Disposable subscribeToConnectivity(Consumer<Boolean> consumer) {
        // Filters repeats per subscriber, which also covers values fed in by more than one
        // registered receiver.
        return connectivitySubject.distinctUntilChanged().subscribe(consumer);
    }

    public boolean isConnected() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives false, and a network that is still connecting already counts as
        // connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public void registerReceiver(Context context) {
        RxBroadcast.fromBroadcast(context, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                .map(intent -> onConnectivityChanged(intent))
                .distinctUntilChanged()
                .subscribe((Observer<Boolean>) connectivitySubject);
    }

    /**
     * The intent's contents are ignored; the state is always read fresh from the manager.
     */
    private Boolean onConnectivityChanged(Intent intent) throws Exception {
        return isConnected();
    }

}
