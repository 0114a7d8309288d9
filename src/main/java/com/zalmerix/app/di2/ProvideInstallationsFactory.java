package com.zalmerix.app.di2;

public final class ProvideInstallationsFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideInstallationsFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideInstallations();
  }

  /**
   * Reruns provideInstallations on every request. get() returns plain Object because the class
   * implements the interface raw; the type appears only on create().
   */
  public com.google.firebase.installations.c_2 provideInstallations() {
    return a.a.g.a(module.provideInstallations(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<com.google.firebase.installations.c_2> create(AppModule2 module) {
    return new ProvideInstallationsFactory(module);
  }
}
