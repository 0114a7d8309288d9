/*
 * Supplies SilentLogoutSubscriber to the Dagger graph. get() pulls one value from each of four
 * providers and passes them to AppModule2.provideLifecycleObserver. The providers are kept as
 * given and read only inside get(), so the constructor does no work. Whether repeated get() calls
 * share inputs depends on how each provider was scoped by the component, not on this class.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import com.google.firebase.firestore.FirebaseFirestore;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.lifecycleobservers.SilentLogoutSubscriber;
import com.zalmerix.di.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a SilentLogoutSubscriber from four sources; serviceProvider holds an AuthenticationService.
 */
public final class ProvideLifecycleObserverFactory implements Factory<SilentLogoutSubscriber> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<AuthenticationService> serviceProvider;

  private final Provider<SchedulerProvider> schedulersProvider;

  public ProvideLifecycleObserverFactory(AppModule2 module,
      Provider<Context> contextProvider, Provider<FirebaseFirestore> firestoreProvider,
      Provider<AuthenticationService> serviceProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.firestoreProvider = firestoreProvider;
    this.serviceProvider = serviceProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public SilentLogoutSubscriber get() {
    return provideLifecycleObserver();
  }

  public SilentLogoutSubscriber provideLifecycleObserver() {
    // Providers are read left to right: Context, FirebaseFirestore, AuthenticationService, then
    // SchedulerProvider. Only then is the module called, and an exception from one read leaves the
    // later providers unread. A null module result raises NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideLifecycleObserver(contextProvider.get(), firestoreProvider.get(), serviceProvider.get(), schedulersProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SilentLogoutSubscriber> create(AppModule2 module,
      Provider<Context> contextProvider, Provider<FirebaseFirestore> firestoreProvider,
      Provider<AuthenticationService> serviceProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    return new ProvideLifecycleObserverFactory(module, contextProvider, firestoreProvider, serviceProvider, schedulersProvider);
  }
}
