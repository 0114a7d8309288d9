/*
 * Builds the saved-items ViewModel on demand by taking one instance from each of the eight
 * providers and handing them to the module. Nothing is cached: every get asks each provider again
 * and calls the module again, so whether instances are shared depends on the providers. If the
 * module returns null, the call fails at once with a NullPointerException carrying a fixed
 * message.
 */
package com.zalmerix.app.ui.tabhost.savedItems;

import androidx.lifecycle.ViewModel;

import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.EventBus;
import com.zalmerix.external.common.ConnectivityMonitor;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that builds its value through
 * SavedItemsComponent.SavedItemsModule.createViewModel from eight providers.
 */
public final class SavedItemsPresenterFactory implements Factory<ViewModel> {
  /**
   * Holds the module whose createViewModel does the construction; the module is not called until
   * get.
   */
  private final SavedItemsComponent.SavedItemsModule module;

  private final Provider<SavedItemsRepository> savedItemsRepositoryProvider;

  private final Provider<SettingsStore> useCaseProvider;

  private final Provider<ConnectivityMonitor> networkMonitorProvider;

  /**
   * Despite its name, this supplies the EventBus, which is passed fourth to createViewModel.
   */
  private final Provider<EventBus> sessionProvider;

  private final Provider<PushNotificationsManager> notificationsProvider;

  private final Provider<IdlingResourceHolder> trackerProvider;

  private final Provider<AuthenticationTokenRepository> authenticationTokenRepositoryProvider;

  /**
   * Supplies a SchedulerProvider rather than separate schedulers, so picking the io and main
   * schedulers is left to createViewModel.
   */
  private final Provider<SchedulerProvider> rxSchedulerProvider;

  public SavedItemsPresenterFactory(SavedItemsComponent.SavedItemsModule module,
      Provider<SavedItemsRepository> savedItemsRepositoryProvider,
      Provider<SettingsStore> useCaseProvider,
      Provider<ConnectivityMonitor> networkMonitorProvider,
      Provider<EventBus> sessionProvider,
      Provider<PushNotificationsManager> notificationsProvider,
      Provider<IdlingResourceHolder> trackerProvider,
      Provider<AuthenticationTokenRepository> authenticationTokenRepositoryProvider,
      Provider<SchedulerProvider> rxSchedulerProvider) {
    this.module = module;
    this.savedItemsRepositoryProvider = savedItemsRepositoryProvider;
    this.useCaseProvider = useCaseProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.sessionProvider = sessionProvider;
    this.notificationsProvider = notificationsProvider;
    this.trackerProvider = trackerProvider;
    this.authenticationTokenRepositoryProvider = authenticationTokenRepositoryProvider;
    this.rxSchedulerProvider = rxSchedulerProvider;
  }

  @Override
  public ViewModel get() {
        // Delegates so that get and provideViewModel build in the same way; each call invokes
        // createViewModel again.
        return provideViewModel();
  }

  public ViewModel provideViewModel() {
    // The Provider.get calls run in argument order before createViewModel.
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null.
    return Preconditions.checkNotNull(
        module.createViewModel(savedItemsRepositoryProvider.get(), useCaseProvider.get(), networkMonitorProvider.get(), sessionProvider.get(), notificationsProvider.get(), trackerProvider.get(), authenticationTokenRepositoryProvider.get(), rxSchedulerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor that returns the same factory typed as
   * Factory<ViewModel>; it does not check the providers.
   */
  public static Factory<ViewModel> create(SavedItemsComponent.SavedItemsModule module,
      Provider<SavedItemsRepository> savedItemsRepositoryProvider,
      Provider<SettingsStore> useCaseProvider,
      Provider<ConnectivityMonitor> networkMonitorProvider,
      Provider<EventBus> sessionProvider,
      Provider<PushNotificationsManager> notificationsProvider,
      Provider<IdlingResourceHolder> trackerProvider,
      Provider<AuthenticationTokenRepository> authenticationTokenRepositoryProvider,
      Provider<SchedulerProvider> rxSchedulerProvider) {
    return new SavedItemsPresenterFactory(module, savedItemsRepositoryProvider, useCaseProvider, networkMonitorProvider, sessionProvider, notificationsProvider, trackerProvider, authenticationTokenRepositoryProvider, rxSchedulerProvider);
  }
}
