/*
 * Hands the FirebaseAuth made by AppModule2.provideFirebaseAuth to Dagger through get(), with
 * create() as a typed constructor. Only the module reference is stored.
 */
package com.zalmerix.app.di2;

import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFirebaseAuthFactory implements Factory<FirebaseAuth> {
  private final AppModule2 module;

  public ProvideFirebaseAuthFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public FirebaseAuth get() {
    return provideFirebaseAuth();
  }

  public FirebaseAuth provideFirebaseAuth() {
    // Fails with NullPointerException and this message when the module returns null.
    return Preconditions.checkNotNull(module.provideFirebaseAuth(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseAuth> create(AppModule2 module) {
    return new ProvideFirebaseAuthFactory(module);
  }
}
