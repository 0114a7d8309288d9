/*
 * Dagger factory for NetworkStateMonitor. Each get resolves the context from its provider and
 * builds a new monitor; nothing is cached. The static create wraps the provider in a new factory.
 */
package com.zalmerix.external.common;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkStateMonitor_Factory implements Factory<NetworkStateMonitor> {
    private final Provider<Context> contextProvider;

    public NetworkStateMonitor_Factory(final Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public NetworkStateMonitor get() {
        return newInstance();
    }

    public NetworkStateMonitor newInstance() {
        return new NetworkStateMonitor(contextProvider.get());
    }

    public static Factory<NetworkStateMonitor> create(final Provider<Context> contextProvider) {
        return new NetworkStateMonitor_Factory(contextProvider);
    }
}
