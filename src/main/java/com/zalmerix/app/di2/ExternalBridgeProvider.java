/*
 * Resolves nothing itself: get and provideClock both defer to the module on every call, and create
 * only wraps the constructor, so whether one Clock is reused is up to the module.
 */
package com.zalmerix.app.di2;

import com.zalmerix.external.common.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The bound type is Clock, obtained from provideClock. A null return throws
 * NullPointerException.
 */
public final class ExternalBridgeProvider implements Factory<Clock> {
  private final AppModule2 module;

  public ExternalBridgeProvider(AppModule2 module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock();
  }

  public Clock provideClock() {
    return Preconditions.checkNotNull(
        module.provideClock(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Clock> create(AppModule2 module) {
    return new ExternalBridgeProvider(module);
  }
}
