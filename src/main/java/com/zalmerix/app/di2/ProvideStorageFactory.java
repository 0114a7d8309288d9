package com.zalmerix.app.di2;

public final class ProvideStorageFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideStorageFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideStorage();
  }

  /**
   * Every call reaches provideStorage anew, with nothing stored in this class; a null result
   * breaks the stated rule.
   */
  public com.google.firebase.storage.b_2 provideStorage() {
    return a.a.g.a(module.provideStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<com.google.firebase.storage.b_2> create(AppModule2 module) {
    return new ProvideStorageFactory(module);
  }
}
