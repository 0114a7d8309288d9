/*
 * Passes the FirebaseFirestore from AppModule2.provideFirestore to the Dagger graph. Each get()
 * asks the module again, and this class stores nothing but the module.
 */
package com.zalmerix.app.di2;

import com.google.firebase.firestore.FirebaseFirestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideFirestoreFactory implements Factory<FirebaseFirestore> {
  private final AppModule2 module;

  public ProvideFirestoreFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public FirebaseFirestore get() {
    return provideFirestore();
  }

  public FirebaseFirestore provideFirestore() {
    // A null result stops here with NullPointerException and this message instead of entering the
    // graph.
    return Preconditions.checkNotNull(module.provideFirestore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FirebaseFirestore> create(AppModule2 module) {
    return new ProvideFirestoreFactory(module);
  }
}
