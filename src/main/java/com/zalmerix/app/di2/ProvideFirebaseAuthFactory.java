package com.zalmerix.app.di2;

import com.google.firebase.auth.FirebaseAuth;

public final class ProvideFirebaseAuthFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideFirebaseAuthFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideFirebaseAuth();
  }

  /**
   * There is no caching here, so every call asks provideFirebaseAuth again. The attached message
   * marks a null result as not allowed.
   */
  public FirebaseAuth provideFirebaseAuth() {
    return a.a.g.a(module.provideFirebaseAuth(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<FirebaseAuth> create(AppModule2 module) {
    return new ProvideFirebaseAuthFactory(module);
  }
}
