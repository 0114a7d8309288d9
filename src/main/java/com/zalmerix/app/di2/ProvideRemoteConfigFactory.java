package com.zalmerix.app.di2;

public final class ProvideRemoteConfigFactory implements a.a.c_2 {
  private final AppModule2 module;

  public ProvideRemoteConfigFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Object get() {
    return provideRemoteConfig();
  }

  /**
   * Each request calls provideRemoteConfig again; the module must not return null, as the message
   * says.
   */
  public com.google.firebase.remoteconfig.a_2 provideRemoteConfig() {
    return a.a.g.a(module.provideRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<com.google.firebase.remoteconfig.a_2> create(AppModule2 module) {
    return new ProvideRemoteConfigFactory(module);
  }
}
