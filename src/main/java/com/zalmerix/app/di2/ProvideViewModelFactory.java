package com.zalmerix.app.di2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.g_2;
import com.zalmerix.app.base.ui.components.HoldingManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.util.CountryResolver;
import com.zalmerix.data.holding.HoldingScreenStorageDto;
import com.zalmerix.external.repository.ValueStore;

/**
 * Builds a HoldingManager from seven inputs via provideUiViewModel. Several field names do not
 * follow their types: fileHelperProvider holds a CountryResolver and preferencesProvider a
 * RemoteConfig.
 */
public final class ProvideViewModelFactory implements a.a.c_2 {
  private final AppModule2 module;

  private final javax.a.a_2<FirebaseAuth> firebaseAuthProvider;

  private final javax.a.a_2<g_2> firestoreProvider;

  private final javax.a.a_2<com.google.firebase.storage.b_2> storageProvider;

  private final javax.a.a_2<CountryResolver> fileHelperProvider;

  private final javax.a.a_2<RemoteConfig> preferencesProvider;

  private final javax.a.a_2<ValueStore<HoldingScreenStorageDto>> holdingScreenRepositoryProvider;

  /**
   * The two ValueStore sources differ only in their type argument, HoldingScreenStorageDto versus
   * String, so the compiler rejects a swap.
   */
  private final javax.a.a_2<ValueStore<String>> stringRepositoryProvider;

  public ProvideViewModelFactory(AppModule2 module,
      javax.a.a_2<FirebaseAuth> firebaseAuthProvider, javax.a.a_2<g_2> firestoreProvider,
      javax.a.a_2<com.google.firebase.storage.b_2> storageProvider, javax.a.a_2<CountryResolver> fileHelperProvider,
      javax.a.a_2<RemoteConfig> preferencesProvider,
      javax.a.a_2<ValueStore<HoldingScreenStorageDto>> holdingScreenRepositoryProvider,
      javax.a.a_2<ValueStore<String>> stringRepositoryProvider) {
    this.module = module;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.firestoreProvider = firestoreProvider;
    this.storageProvider = storageProvider;
    this.fileHelperProvider = fileHelperProvider;
    this.preferencesProvider = preferencesProvider;
    this.holdingScreenRepositoryProvider = holdingScreenRepositoryProvider;
    this.stringRepositoryProvider = stringRepositoryProvider;
  }

  @Override
  public Object get() {
    return provideViewModel();
  }

  public HoldingManager provideViewModel() {
    // Arguments are read left to right: firebaseAuthProvider, firestoreProvider, storageProvider,
    // fileHelperProvider, preferencesProvider, then the two ValueStore sources. If one read
    // throws, the later ones are never read and the module is not called. Nothing is cached
    // between calls.
    return a.a.g.a(module.provideUiViewModel(firebaseAuthProvider.get(), firestoreProvider.get(), storageProvider.get(), fileHelperProvider.get(), preferencesProvider.get(), holdingScreenRepositoryProvider.get(), stringRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.c_2<HoldingManager> create(AppModule2 module,
      javax.a.a_2<FirebaseAuth> firebaseAuthProvider, javax.a.a_2<g_2> firestoreProvider,
      javax.a.a_2<com.google.firebase.storage.b_2> storageProvider, javax.a.a_2<CountryResolver> fileHelperProvider,
      javax.a.a_2<RemoteConfig> preferencesProvider,
      javax.a.a_2<ValueStore<HoldingScreenStorageDto>> holdingScreenRepositoryProvider,
      javax.a.a_2<ValueStore<String>> stringRepositoryProvider) {
    return new ProvideViewModelFactory(module, firebaseAuthProvider, firestoreProvider, storageProvider, fileHelperProvider, preferencesProvider, holdingScreenRepositoryProvider, stringRepositoryProvider);
  }
}
