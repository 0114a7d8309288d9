/*
 * Supplies the EventLogger by taking a Context from its provider and passing it to
 * AnalyticsModule.provideFirebaseAnalytics, which wraps the process-wide FirebaseAnalytics in a
 * new FirebaseEventLogger.
 */
package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.analytics.firebase.EventLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FirebaseAnalyticsFactory implements Factory<EventLogger> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  public FirebaseAnalyticsFactory(AnalyticsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public EventLogger get() {
    return provideFirebaseAnalyticsInstance();
  }

  public EventLogger provideFirebaseAnalyticsInstance() {
    // Unlike the static proxy below, this path rejects a null logger with NullPointerException.
    return Preconditions.checkNotNull(proxyProvideFirebaseAnalytics(module, contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventLogger> create(AnalyticsModule module,
      Provider<Context> contextProvider) {
    return new FirebaseAnalyticsFactory(module, contextProvider);
  }

  /**
   * Performs only the module call; provideFirebaseAnalyticsInstance adds the context lookup and
   * null check.
   */
  public static EventLogger proxyProvideFirebaseAnalytics(AnalyticsModule instance,
      Context context) {
    return instance.provideFirebaseAnalytics(context);
  }
}
