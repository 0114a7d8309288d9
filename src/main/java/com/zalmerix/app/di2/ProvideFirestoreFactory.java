package com.zalmerix.app.di2;

import com.google.firebase.firestore.g_2;

public final class ProvideFirestoreFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideFirestoreFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideFirestore();
  }

  /**
   * Holds only the module, so each call reruns provideFirestore; its result must not be null, per
   * the message.
   */
  public g_2 provideFirestore() {
    return a.a.g.a(module.provideFirestore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<g_2> create(AppModule2 module) {
    return new ProvideFirestoreFactory(module);
  }
}
