package com.zalmerix.app.di2;

import android.content.Context;

import com.google.firebase.firestore.g_2;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.lifecycleobservers.SilentLogoutSubscriber;
import com.zalmerix.di.SchedulerProvider;

/**
 * Builds a SilentLogoutSubscriber from four sources. analyticsProvider holds a SchedulerProvider
 * and serviceProvider an AuthenticationService, so go by the types, not the names.
 */
public final class ProvideLifecycleObserverFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<Context> contextProvider;

  private final javax.a.a_2<g_2> firestoreProvider;

  private final javax.a.a_2<AuthenticationService> serviceProvider;

  private final javax.a.a_2<SchedulerProvider> analyticsProvider;

  public ProvideLifecycleObserverFactory(AppModule2 module,
      javax.a.a_2<Context> contextProvider, javax.a.a_2<g_2> firestoreProvider,
      javax.a.a_2<AuthenticationService> serviceProvider,
      javax.a.a_2<SchedulerProvider> analyticsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.firestoreProvider = firestoreProvider;
    this.serviceProvider = serviceProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public Object get() {
    return provideLifecycleObserver();
  }

  public SilentLogoutSubscriber provideLifecycleObserver() {
    // Sources are read in the order context, firestore, service, scheduler; a throw in one leaves
    // the later ones unread. The module is asked again on every call.
    return a.a.g.a(module.provideLifecycleObserver(contextProvider.get(), firestoreProvider.get(), serviceProvider.get(), analyticsProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<SilentLogoutSubscriber> create(AppModule2 module,
      javax.a.a_2<Context> contextProvider, javax.a.a_2<g_2> firestoreProvider,
      javax.a.a_2<AuthenticationService> serviceProvider,
      javax.a.a_2<SchedulerProvider> analyticsProvider) {
    return new ProvideLifecycleObserverFactory(module, contextProvider, firestoreProvider, serviceProvider, analyticsProvider);
  }
}
