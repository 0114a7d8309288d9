package com.zalmerix.app.di2;

import android.content.Context;

import com.zalmerix.app.util.LinkClassifier;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidePreferencesFactory implements Factory<LinkClassifier> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  public ProvidePreferencesFactory(AppModule2 module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LinkClassifier get() {
    return provideLinkClassifier();
  }

  public LinkClassifier provideLinkClassifier() {
    // The result is a LinkClassifier from provideLinkClassifier, whatever the method names say.
    // It is built with a Context read fresh on every call.
    return Preconditions.checkNotNull(module.provideLinkClassifier(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinkClassifier> create(AppModule2 module, Provider<Context> contextProvider) {
    return new ProvidePreferencesFactory(module, contextProvider);
  }
}
