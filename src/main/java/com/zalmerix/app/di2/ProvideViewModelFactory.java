/*
 * Supplies HoldingManager to the Dagger graph. get() reads the Firebase auth, Firestore and
 * storage handles, a CountryResolver, the RemoteConfig wrapper and two ValueStore instances from
 * their providers, and passes them to AppModule2.provideHoldingManager. The constructor only keeps
 * the eight references. Each get() calls the module again, so reuse of the result depends on
 * scoping applied by the component, not on this class.
 */
package com.zalmerix.app.di2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.zalmerix.app.base.ui.components.HoldingManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.util.CountryResolver;
import com.zalmerix.data.holding.HoldingScreenStorageDto;
import com.zalmerix.external.repository.ValueStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a HoldingManager from seven inputs via provideHoldingManager.
 */
public final class ProvideViewModelFactory implements Factory<HoldingManager> {
  private final AppModule2 module;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<FirebaseFirestore> firestoreProvider;

  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<CountryResolver> countryResolverProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  /**
   * The two ValueStore providers differ only by type argument, HoldingScreenStorageDto versus
   * String. Passing one where the other is expected is a compile error, not a silent mix-up.
   */
  private final Provider<ValueStore<HoldingScreenStorageDto>> holdingScreenRepositoryProvider;

  private final Provider<ValueStore<String>> stringRepositoryProvider;

  /**
   * Parameters follow the module method's argument order. The constructor stores them without
   * reading or checking any for null.
   */
  public ProvideViewModelFactory(AppModule2 module,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseStorage> storageProvider, Provider<CountryResolver> countryResolverProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ValueStore<HoldingScreenStorageDto>> holdingScreenRepositoryProvider,
      Provider<ValueStore<String>> stringRepositoryProvider) {
    this.module = module;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.countryResolverProvider = countryResolverProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.holdingScreenRepositoryProvider = holdingScreenRepositoryProvider;
    this.stringRepositoryProvider = stringRepositoryProvider;
  }

  @Override
  public HoldingManager get() {
    return provideHoldingManager();
  }

  public HoldingManager provideHoldingManager() {
    // Arguments are read left to right: firebaseAuthProvider, firestoreProvider, storageProvider,
    // countryResolverProvider, remoteConfigProvider, then the two ValueStore sources. If one read
    // throws, the later ones are never read and the module is not called. Nothing is cached
    // between calls.
    return Preconditions.checkNotNull(module.provideHoldingManager(firebaseAuthProvider.get(), firestoreProvider.get(), storageProvider.get(), countryResolverProvider.get(), remoteConfigProvider.get(), holdingScreenRepositoryProvider.get(), stringRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards every argument unchanged to the constructor and returns the result typed as Factory.
   */
  public static Factory<HoldingManager> create(AppModule2 module,
      Provider<FirebaseAuth> firebaseAuthProvider, Provider<FirebaseFirestore> firestoreProvider,
      Provider<FirebaseStorage> storageProvider, Provider<CountryResolver> countryResolverProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ValueStore<HoldingScreenStorageDto>> holdingScreenRepositoryProvider,
      Provider<ValueStore<String>> stringRepositoryProvider) {
    return new ProvideViewModelFactory(module, firebaseAuthProvider, firestoreProvider, storageProvider, countryResolverProvider, remoteConfigProvider, holdingScreenRepositoryProvider, stringRepositoryProvider);
  }
}
