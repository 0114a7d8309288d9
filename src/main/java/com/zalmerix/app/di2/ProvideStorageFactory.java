/*
 * Feeds the FirebaseStorage returned by AppModule2.provideStorage into the Dagger graph. get()
 * asks the module on every call.
 */
package com.zalmerix.app.di2;

import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideStorageFactory implements Factory<FirebaseStorage> {
  private final AppModule2 module;

  public ProvideStorageFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public FirebaseStorage get() {
    return provideStorage();
  }

  public FirebaseStorage provideStorage() {
    // checkNotNull makes a null module result fail here with this message.
    return Preconditions.checkNotNull(module.provideStorage(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseStorage> create(AppModule2 module) {
    return new ProvideStorageFactory(module);
  }
}
