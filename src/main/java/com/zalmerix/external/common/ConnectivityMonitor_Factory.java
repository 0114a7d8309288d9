/*
 * Dagger factory for ConnectivityMonitor. get builds a new monitor on every call and does not
 * cache it.
 */
package com.zalmerix.external.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityMonitor_Factory implements Factory<ConnectivityMonitor> {
    private final Provider<Context> contextProvider;

    public ConnectivityMonitor_Factory(final Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ConnectivityMonitor get() {
        return newInstance();
    }

    public ConnectivityMonitor newInstance() {
        // The context is taken from the provider at each construction, so a scoped provider
        // decides whether instances share one context.
        return new ConnectivityMonitor(contextProvider.get());
    }

    public static Factory<ConnectivityMonitor> create(final Provider<Context> contextProvider) {
        return new ConnectivityMonitor_Factory(contextProvider);
    }
}
