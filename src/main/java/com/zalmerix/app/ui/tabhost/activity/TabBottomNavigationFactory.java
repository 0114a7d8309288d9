/*
 * Supplies a TabPresenter to the graph by resolving the saved items, native bag and remote config
 * providers and passing them to TabActivityModuleProvider.providePresenter, which adds the
 * main-thread scheduler itself. Each get() repeats this and yields a new presenter, because that
 * module method constructs one each time.
 */
package com.zalmerix.app.ui.tabhost.activity;

import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TabBottomNavigationFactory implements Factory<TabPresenter> {
  private final TabActivityModule.TabActivityModuleProvider module;

  private final Provider<SavedItemsRepository> savedItemsProvider;

  private final Provider<NativeBagRepository> repositoryProvider;

  private final Provider<RemoteConfig> configProvider;

  public TabBottomNavigationFactory(TabActivityModule.TabActivityModuleProvider module,
      Provider<SavedItemsRepository> savedItemsProvider,
      Provider<NativeBagRepository> repositoryProvider, Provider<RemoteConfig> configProvider) {
    this.module = module;
    this.savedItemsProvider = savedItemsProvider;
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public TabPresenter get() {  
    return providePresenter();
  }

  public TabPresenter providePresenter() {
    // The argument order of saved items, bag, then config matches providePresenter's parameters. A
    // null from the module raises NullPointerException with the message.
    return Preconditions.checkNotNull(module.providePresenter(savedItemsProvider.get(), repositoryProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TabPresenter> create(TabActivityModule.TabActivityModuleProvider module,
      Provider<SavedItemsRepository> savedItemsProvider,
      Provider<NativeBagRepository> repositoryProvider, Provider<RemoteConfig> configProvider) {  
    return new TabBottomNavigationFactory(module, savedItemsProvider, repositoryProvider, configProvider);
  }
}
