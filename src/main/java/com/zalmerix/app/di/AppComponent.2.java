/*
 * Builds the application's object graph from a set of modules and hands the resulting objects to
 * the application, a notifications service, views and screens. The Builder collects the modules
 * and build() fills in defaults before calling the constructor, which runs initialize and then
 * initialize2 to create one Provider per shared dependency, in dependency order. Many of these
 * providers are wrapped in DoubleCheck, so one AppComponent holds a single instance of each of
 * them. Callers read objects through the accessor methods, fill an existing object's members
 * through an inject method, or call a plus method to get a screen-level inner component. Each
 * inner component reads the outer providers directly and adds its own per-screen providers. It
 * builds presenters either through cached providers or afresh on every injection.
 */
package com.zalmerix.app.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.google.gson.Gson;
import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.NewLookApplication_MembersInjector;
import com.zalmerix.app.di.module.AppModule_ProvideAppLifecycleObserverFactory;
import com.zalmerix.app.di.module.AppModule_ProvideHoldingPageManagerFactory;
import com.zalmerix.app.di.module.AppModule_ProvideRemoteConfigManagerFactory;
import com.zalmerix.app.di.module.AppModule_ProvideScreenUtilsFactory;
import com.zalmerix.app.di.module.AppModule_ProvideVisualSearchManagerFactory;
import com.zalmerix.app.di.module.NetworkModule;
import com.zalmerix.app.di.module.NetworkModule_ProvideAddressApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideAddressRetrofitFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideCatalogApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideGsonFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideHeadersInterceptorFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideNativeBagApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvidePasswordApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideProductDetailApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideProductInfoApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvidePromoCodeApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideRegisterApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideRemoteSettingsApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideRetrofitFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideSavedItemsApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideStoreFinderApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideTaggStarApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideTokenAuthenticationApiFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideTokenAuthenticatorFactory;
import com.zalmerix.app.di.module.NetworkModule_ProvideUserApiFactory;
import com.zalmerix.app.di2.NotificationsModule;
import com.zalmerix.app.di.module.NotificationsModule_ProvideNotificationChannelManagerFactory;
import com.zalmerix.app.di.module.NotificationsModule_ProvideNotificationsManagerFactory;
import com.zalmerix.app.di.module.NotificationsModule_ProvideEvdeNorHelperFactory;
import com.zalmerix.app.di.module.NotificationsModule_ProvideEvdeNorManagerFactory;
import com.zalmerix.app.di.module.PreferencesModule;
import com.zalmerix.app.di.module.PreferencesModule_ProvideSharedPreferencesFactory;
import com.zalmerix.app.notifications.CustomNotificationsService;
import com.zalmerix.app.ui.forceupdate.ForceUpdateScreenView;
import com.zalmerix.app.ui.holdingpage.HoldingPageActivity;
import com.zalmerix.app.ui.login.LoginView;
import com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordView;
import com.zalmerix.app.ui.login.registration.RegistrationView;
import com.zalmerix.app.ui.onboarding.OnBoardingActivity;
import com.zalmerix.app.ui.onboarding.settings.OnBoardingSettingsActivity;
import com.zalmerix.app.ui.onboarding.view.GenderOnBoardingView;
import com.zalmerix.app.ui.onboarding.view.LoginOnBoardingView;
import com.zalmerix.app.ui.productdetail.ProductDetailActivity;
import com.zalmerix.app.ui.productdetail.views.ProductDetailView;
import com.zalmerix.app.ui.promocode.PromoCodeActivity;
import com.zalmerix.app.ui.pushnotifications.PushNotificationView;
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity;
import com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsView;
import com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsView;
import com.zalmerix.app.ui.startup.StartupActivity;
import com.zalmerix.app.ui.storefinder.SearchStoreFinderActivity;
import com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout;
import com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationView;
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity;
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagEmptyView;
import com.zalmerix.app.ui.tabhost.bag.views.carousel.NativeBagCarouselCardItem;
import com.zalmerix.app.ui.tabhost.bag.views.carousel.NativeBagCarouselItem;
import com.zalmerix.app.ui.tabhost.newhomepage.HomepageView;
import com.zalmerix.app.ui.tabhost.productlist.ProductListTabPanelView;
import com.zalmerix.app.ui.tabhost.productlist.ProductListView;
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemEmptyView;
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment;
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView;
import com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemView;
import com.zalmerix.app.ui.visualsearch.VisualSearchCameraActivity;
import com.zalmerix.data.ForceUpdateDto;
import com.zalmerix.data.holding.HoldingScreenStorageDto;
import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.data.saveditems.SavedItemsPreferencesDto;
import com.zalmerix.data.search.history.HistoryItemsDto;
import com.zalmerix.data.search.history.LocationHistoryItemDto;
import com.zalmerix.data.search.history.LocationHistoryItemsDto;
import com.zalmerix.data.settings.SettingsDto;
import com.zalmerix.data.taggstar.requests.TaggStarSessionDto;
import com.zalmerix.data.user.UserDataMapper_Factory;
import com.zalmerix.di.AppSchedulers;
import com.zalmerix.di.RepositoryModule_ProvideRemoteCatalogDataSourceFactory;
import com.zalmerix.di.RepositoryModule_ProvideRemoteProductDetailDataSourceFactory;
import com.zalmerix.di.RepositoryModule_ProvideSavedItemsErrorMapperFactory;
import com.zalmerix.di.RepositoryModule_ProvideSavedItemsRepositoryFactory;
import com.zalmerix.di.RepositoryModule_ProvideSavedItemsSyncFactory;
import com.zalmerix.di.RepositoryModule_ProvideSecureStorageFactory;
import com.zalmerix.di.RepositoryModule_ProvideSettingsRepositoryFactory;
import com.zalmerix.di.RepositoryModule_ProvideUserRepositoryFactory;
import com.zalmerix.domain.data.search.history.LocationHistoryItem;
import com.zalmerix.domain.data.settings.AppSettings;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.authentication.login.AuthenticationErrorMapper;
import com.zalmerix.external.repository.authentication.login.AuthenticationRepository;
import com.zalmerix.external.repository.authentication.register.RegisterErrorMapper;
import com.zalmerix.external.repository.authentication.register.RegisterRepository;
import com.zalmerix.external.repository.nativeBag.NativeBagErrorMapper;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.productdetail.LocalProductDetailDataSource;
import com.zalmerix.external.repository.productdetail.ProductDetailErrorMapper;
import com.zalmerix.external.repository.productdetail.ProductDetailRepository;
import com.zalmerix.external.repository.productdetail.ProductDetailStorage;
import com.zalmerix.external.repository.productdetail.RemoteProductDetailDataSource;
import com.zalmerix.external.repository.promocode.PromoCodeErrorMapper;
import com.zalmerix.external.repository.promocode.PromoCodeRepository;
import com.evdenor.manager.EvdeNorManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger component implementation that wires the application's object graph and creates the
 * screen subcomponents.
 */
public final class AppComponent implements ApplicationComponent {
  /**
   * Memoized through DoubleCheck, so one NetworkStatus reaches the saved-items sync,
   * errorHandler() and the saved-item presenters and view model built by the inner components.
   */
  private Provider<com.zalmerix.external.NetworkStatus> networkStatusProvider;

  /**
   * Not memoized: each get asks the analytics module again. analyticsReporter() does not use this
   * field at all and calls the module method directly.
   */
  private Provider<com.zalmerix.analytics.config.TrackingConfig> trackingConfigProvider;

  /**
   * One Context per component. Nearly every storage, resource and platform helper in this graph is
   * built from it, so all of them see the same Context returned by the application module.
   */
  private Provider<Context> contextProvider;

  /**
   * Gson is not memoized here. Each storage factory that receives this provider can get its own
   * instance, and forceUpdateStorage() and historyStorage() skip the provider and call the network
   * module directly.
   */
  private Provider<Gson> gsonProvider;

  /**
   * This provider and the app-settings one below are unscoped, but they feed the memoized settings
   * repository, so in practice they serve one shared repository.
   */
  private Provider<com.zalmerix.external.repository.LocalStorage<SettingsDto>> settingsStorageProvider;

  private Provider<com.zalmerix.external.repository.LocalStorage<AppSettings>> appSettingsStorageProvider;

  /**
   * The most widely shared object in the graph. It is memoized and exposed through
   * settingsRepository(), and it is passed to the OkHttp client, most repositories, the account
   * service, the currency utilities and nearly every presenter.
   */
  private Provider<com.zalmerix.domain.repository.SettingsRepository> settingsRepositoryProvider;

  private Provider<com.zalmerix.analytics.config.TrackingOptions> trackingOptionsProvider;

  private Provider<com.zalmerix.analytics.AnalyticsReporter> analyticsReporterProvider;

  private Provider<com.zalmerix.analytics.storage.SessionStorage> sessionStorageProvider;

  private Provider<com.zalmerix.analytics.SessionTracker> sessionTrackerProvider;

  /**
   * Unscoped Analytics provider for the provider-based factories. Direct construction sites use
   * analytics() instead, which rebuilds the reporter, session storage and tracker chain from the
   * module methods each time.
   */
  private Provider<com.zalmerix.analytics.Analytics> analyticsProvider;

  /**
   * Memoized. The token authentication API, the main Retrofit, the token authenticator and the
   * register and authentication repositories all read this one ApiConfig.
   */
  private Provider<com.zalmerix.external.api.ApiConfig> apiConfigProvider;

  /**
   * Built from ApiConfig alone rather than from retrofitProvider. The token authenticator needs
   * this API, and it is itself an input of the OkHttp client behind retrofitProvider, so it has to
   * exist before that provider does.
   */
  private Provider<com.zalmerix.external.api.AuthenticationApi> tokenAuthenticationApiProvider;

  private Provider<Application> applicationProvider;

  /**
   * Built from the Application rather than from contextProvider, and memoized. The token
   * repository and the notifications manager share this one SharedPreferences.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<com.zalmerix.external.platform.SecureStorage> secureStorageProvider;

  /**
   * Memoized, so the OkHttp client, the token authenticator, the repositories, the account
   * service, the notifications manager and the screens that check login state all read and write
   * the same token store.
   */
  private Provider<AuthenticationTokenRepository> authenticationTokenRepositoryProvider;

  /**
   * Memoized. The same authenticator object is handed to the OkHttp client factory and to the tab
   * settings presenter.
   */
  private Provider<com.zalmerix.external.api.TokenAuthenticator> tokenAuthenticatorProvider;

  private Provider<com.zalmerix.external.api.HeadersInterceptor> headersInterceptorProvider;

  /**
   * Unscoped. The factory is asked for a client whenever retrofitProvider or
   * addressRetrofitProvider is asked for a Retrofit; whether that gives a new client depends on
   * the network module.
   */
  private Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Unscoped base Retrofit. Every API provider is created from it except the token authentication
   * API, which uses ApiConfig, and the address API, which uses addressRetrofitProvider.
   */
  private Provider<Retrofit> retrofitProvider;

  private Provider<com.zalmerix.external.api.SavedItemsApi> savedItemsApiProvider;

  private Provider<com.zalmerix.external.repository.LocalStorage<SavedItemsPreferencesDto>> savedItemsPreferencesStorageProvider;

  private Provider<com.zalmerix.external.api.UserApi> userApiProvider;

  /**
   * Unscoped provider for the provider-based factories. Direct construction sites call
   * schedulerModule.provideAppSchedulers() instead, and each of those calls goes to the module.
   */
  private Provider<AppSchedulers> appSchedulersProvider;

  /**
   * Unscoped StringResources factory. Each memoized error mapper keeps the instance it got when
   * first built, while stringResources() creates a new StringResources on every call.
   */
  private Provider<com.zalmerix.external.platform.StringResources> stringResourcesProvider;

  private Provider<com.zalmerix.external.repository.saveditems.SavedItemsErrorMapper> savedItemsErrorMapperProvider;

  private Provider<com.zalmerix.external.repository.saveditems.SavedItemsRepository> savedItemsRepositoryProvider;

  /**
   * Memoized and injected into the application object, so the one sync built from network status
   * and the saved-items repository lasts as long as this component.
   */
  private Provider<com.zalmerix.external.SavedItemsSync> savedItemsSyncProvider;

  private Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  /**
   * Memoized and exposed through appPreferences(). The preferences manager, the settings service,
   * the startup presenter and the onboarding settings presenter all read this instance.
   */
  private Provider<com.zalmerix.external.platform.AppPreferences> appPreferencesProvider;

  /**
   * Unscoped, so each factory that receives it can produce its own PreferencesManager, and
   * preferencesManager() builds one with new. Both paths wrap the same memoized settings
   * repository and AppPreferences.
   */
  private Provider<com.zalmerix.app.base.ui.manager.PreferencesManager> preferencesManagerProvider;

  /**
   * Memoized, built from Firebase Remote Config and a preferences manager. It is read by the
   * application, the notifications, navigation and onboarding managers and most screens.
   */
  private Provider<com.zalmerix.app.config.RemoteConfigManager> remoteConfigManagerProvider;

  private Provider<com.zalmerix.external.platform.DeviceInfo> deviceInfoProvider;

  private Provider<com.zalmerix.external.repository.user.UserErrorMapper> userErrorMapperProvider;

  private Provider<com.zalmerix.external.repository.user.UserRepository> userRepositoryProvider;

  private Provider<com.zalmerix.app.notifications.NotificationChannelManager> notificationChannelManagerProvider;

  private Provider<EvdeNorManager> evdeNorManagerProvider;

  private Provider<com.zalmerix.app.notifications.EvdeNorHelper> evdeNorHelperProvider;

  /**
   * The notification channel manager, EvdeNorManager and EvdeNorHelper above are memoized and all
   * flow into this manager. It also takes remote config, the token repository, the user
   * repository, a preferences manager and SharedPreferences.
   */
  private Provider<com.zalmerix.app.notifications.NotificationsManager> notificationsManagerProvider;

  private Provider<com.zalmerix.external.api.RegisterApi> registerApiProvider;

  private Provider<com.zalmerix.external.api.NativeBagApi> nativeBagApiProvider;

  private Provider<NativeBagErrorMapper> nativeBagErrorMapperProvider;

  private Provider<AuthenticationRepository> authenticationRepositoryProvider;

  /**
   * Memoized. It combines the register, native bag, saved-items, settings, authentication and
   * token repositories; the bag service, the lifecycle observer, the session handlers and several
   * presenters receive this one instance.
   */
  private Provider<com.zalmerix.app.service.AccountService> accountServiceProvider;

  private Provider<com.zalmerix.external.api.ProductDetailApi> productDetailApiProvider;

  private Provider<ProductDetailErrorMapper> productDetailErrorMapperProvider;

  private Provider<com.zalmerix.external.repository.catalog.CatalogStorage> catalogStorageProvider;

  private Provider<com.zalmerix.external.repository.catalog.LocalCatalogDataSource> localCatalogDataSourceProvider;

  private Provider<com.zalmerix.external.api.CatalogApi> catalogApiProvider;

  private Provider<com.zalmerix.external.repository.catalog.RemoteCatalogDataSource> remoteCatalogDataSourceProvider;

  private Provider<com.zalmerix.external.repository.catalog.CatalogRepository> catalogRepositoryProvider;

  /**
   * Kept so that analytics() and the methods it calls can use the module directly. It is assigned
   * in initialize, before any of those methods can be reached.
   */
  private com.zalmerix.app.di2.AnalyticsModule analyticsModule;

  private Provider<FirebaseFirestore> firebaseFirestoreProvider;

  private Provider<com.zalmerix.app.service.lifecycleobservers.AppLifecycleObserver> appLifecycleObserverProvider;

  private Provider<FirebaseAuth> firebaseAuthProvider;

  private Provider<FirebaseStorage> firebaseStorageProvider;

  private Provider<com.zalmerix.app.util.CurrencyUtils> currencyUtilsProvider;

  private Provider<com.zalmerix.external.repository.LocalStorage<HoldingScreenStorageDto>> holdingScreenStorageProvider;

  private Provider<com.zalmerix.external.repository.LocalStorage<String>> stringStorageProvider;

  private Provider<com.zalmerix.app.base.ui.manager.HoldingPageManager> holdingPageManagerProvider;

  /**
   * Kept for the direct provideAppSchedulers() calls in the outer and inner components. This
   * component adds no caching to those calls.
   */
  private com.zalmerix.di.SchedulerModule schedulerModule;

  private Provider<com.google.firebase.installations.c_2> installationsProvider;

  private Provider<com.zalmerix.app.base.ui.manager.NavigationManager> navigationManagerProvider;

  /**
   * Kept so that forceUpdateStorage() and historyStorage() can ask it for Gson directly.
   */
  private NetworkModule networkModule;

  private Provider<com.zalmerix.app.util.ImageLoader> imageLoaderProvider;

  /**
   * Kept only for errorHandler(), which calls the application module's method directly instead of
   * going through a provider.
   */
  private com.zalmerix.app.di2.AppModule appModule;

  private Provider<com.zalmerix.external.api.StoreFinderApi> storeFinderApiProvider;

  private Provider<com.zalmerix.external.repository.storefinder.StoreFinderErrorMapper> storeFinderErrorMapperProvider;

  private Provider<com.zalmerix.external.repository.storefinder.StoreFinderRepository> storeFinderRepositoryProvider;

  /**
   * A second Retrofit, built from the same OkHttp and Gson providers but without ApiConfig. Only
   * addressApiProvider is created from it.
   */
  private Provider<Retrofit> addressRetrofitProvider;

  private Provider<com.zalmerix.external.api.AddressApi> addressApiProvider;

  /**
   * A String produced by the application module from the Context. It is memoized and consumed only
   * by the address repository.
   */
  private Provider<String> addressConfigProvider;

  private Provider<com.zalmerix.external.repository.address.AddressRepository> addressRepositoryProvider;

  private Provider<com.zalmerix.external.repository.LocalStorage<LocationHistoryItemsDto>> locationHistoryStorageProvider;

  private Provider<com.zalmerix.app.base.ui.manager.VisualSearchManager> visualSearchManagerProvider;

  private Provider<com.zalmerix.domain.session.LoginSession> loginSessionProvider;

  private Provider<com.zalmerix.app.ui.login.credentials.CredentialsManager> credentialsManagerProvider;

  private Provider<com.zalmerix.external.api.ContentApi> contentApiProvider;

  private Provider<com.zalmerix.external.repository.content.ContentErrorMapper> contentErrorMapperProvider;

  private Provider<com.zalmerix.external.repository.recommendations.RecommendationsRepository> recommendationsRepositoryProvider;

  private Provider<com.zalmerix.external.repository.content.ContentRepository> contentRepositoryProvider;

  private Provider<com.zalmerix.external.api.PasswordApi> passwordApiProvider;

  private Provider<com.zalmerix.external.repository.password.PasswordErrorMapper> passwordErrorMapperProvider;

  private Provider<com.zalmerix.external.api.RemoteSettingsApi> remoteSettingsApiProvider;

  private Provider<com.zalmerix.external.repository.settings.remote.RemoteSettingsErrorMapper> remoteSettingsErrorMapperProvider;

  private Provider<com.zalmerix.external.repository.settings.remote.RemoteSettingsRepository> remoteSettingsRepositoryProvider;

  private Provider<com.zalmerix.app.service.SettingsService> settingsServiceProvider;

  private Provider<com.zalmerix.app.base.ui.manager.OnboardingManager> onboardingManagerProvider;

  private Provider<com.zalmerix.app.util.ScreenUtils> screenUtilsProvider;

  private Provider<com.zalmerix.app.service.BagService> bagServiceProvider;

  private Provider<com.zalmerix.external.api.PromoCodeApi> promoCodeApiProvider;

  private Provider<PromoCodeErrorMapper> promoCodeErrorMapperProvider;

  private Provider<PromoCodeRepository> promoCodeRepositoryProvider;

  private Provider<RegisterErrorMapper> registerErrorMapperProvider;

  private Provider<RegisterRepository> registerRepositoryProvider;

  private Provider<LocalProductDetailDataSource> localProductDetailDataSourceProvider;

  private Provider<ProductDetailStorage> productDetailStorageProvider;

  private Provider<NativeBagRepository> nativeBagRepositoryProvider;

  private Provider<AuthenticationErrorMapper> authenticationErrorMapperProvider;

  private Provider<com.zalmerix.external.api.AuthenticationApi> authenticationApiProvider;

  private Provider<ProductDetailRepository> productDetailRepositoryProvider;

  private Provider<RemoteProductDetailDataSource> remoteProductDetailDataSourceProvider;

  /**
   * Assigned in initialize2, not in initialize. forceUpdateStorage() and historyStorage()
   * dereference it, so they can only run once the constructor has finished.
   */
  private com.zalmerix.di.StorageModule storageModule;

  private Provider<com.zalmerix.app.AppInfo> appInfoProvider;

  private Provider<com.zalmerix.external.platform.VersionChecker> versionCheckerProvider;

  private Provider<com.zalmerix.app.util.IntentUtils> intentUtilsProvider;

  private Provider<com.zalmerix.app.ui.share.ShareIntentBuilder> shareIntentBuilderProvider;

  private Provider<com.zalmerix.app.ui.share.ShareManager> shareManagerProvider;

  private Provider<com.zalmerix.external.repository.taggstar.TaggStarDeviceInfo> taggStarDeviceInfoProvider;

  private Provider<com.zalmerix.external.api.TaggStarApi> taggStarApiProvider;

  private Provider<com.zalmerix.external.repository.LocalStorage<TaggStarSessionDto>> taggStarSessionStorageProvider;

  private Provider<com.zalmerix.external.repository.taggstar.TaggStarRepository> taggStarRepositoryProvider;
  /**
   * The last provider set up in initialize2. Only the product detail screen's ProductInfoLoader
   * consumes it.
   */
  private Provider<com.zalmerix.external.api.ProductInfoApi> productInfoApiProvider;

  /**
   * Runs initialize before initialize2 because the second half reads fields the first half
   * assigns, such as nativeBagRepositoryProvider, accountServiceProvider and retrofitProvider. In
   * the reverse order those factories would be created with null providers.
   */
  private AppComponent(Builder builder) {
    initialize(builder);
    initialize2(builder);
  }

  /**
   * The only way to build the component: set the application and repository modules on the
   * returned Builder, then call build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory is created with the values the provider fields hold at that moment, so every
   * provider must be assigned before the first line that passes it on. Moving a line above one of
   * its inputs hands that factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // With DoubleCheck, the first get runs the module method and every later get returns that same
    // object. The lines here without DoubleCheck go back to their factory on each get.
    this.networkStatusProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideNetworkStatusFactory.create(builder.appModule));
    this.trackingConfigProvider = com.zalmerix.app.di.module.AnalyticsModule_ProvideTrackingConfigFactory.create(builder.analyticsModule);
    this.contextProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideContextFactory.create(builder.appModule));
    this.gsonProvider = NetworkModule_ProvideGsonFactory.create(builder.networkModule);
    // The settings and app-settings storages use the same Context and Gson providers, and neither
    // is memoized.
    this.settingsStorageProvider = com.zalmerix.di.StorageModule_ProvideSettingsStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    this.appSettingsStorageProvider = com.zalmerix.di.StorageModule_ProvideAppSettingsStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    // The SettingsMapper factory is created inline, so it has no field and no other consumer in
    // this component.
    this.settingsRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideSettingsRepositoryFactory.create(builder.repositoryModule, settingsStorageProvider, appSettingsStorageProvider, com.zalmerix.external.repository.settings.SettingsMapper_Factory.create()));
    this.trackingOptionsProvider = com.zalmerix.app.di.module.AnalyticsModule_ProvideTrackingOptionsFactory.create(builder.analyticsModule);
    // The reporter needs the settings repository, so settingsRepositoryProvider has to be assigned
    // on an earlier line, as it is.
    this.analyticsReporterProvider = com.zalmerix.app.di.module.AnalyticsModule_ProvideAnalyticsReporterFactory.create(builder.analyticsModule, trackingConfigProvider, contextProvider, settingsRepositoryProvider, trackingOptionsProvider);
    this.sessionStorageProvider = com.zalmerix.app.di.module.AnalyticsModule_ProvideSessionStorageFactory.create(builder.analyticsModule, contextProvider);
    this.sessionTrackerProvider = com.zalmerix.app.di.module.AnalyticsModule_ProvideSessionTrackerFactory.create(builder.analyticsModule, sessionStorageProvider);
    // Analytics combines the reporter and the session tracker. All three providers are unscoped,
    // so each get can rebuild the chain down to SessionStorage.
    this.analyticsProvider = com.zalmerix.app.di.module.AnalyticsModule_ProvideAnalyticsFactory.create(builder.analyticsModule, analyticsReporterProvider, sessionTrackerProvider);
    this.apiConfigProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideApiConfigFactory.create(builder.appModule));
    this.tokenAuthenticationApiProvider = NetworkModule_ProvideTokenAuthenticationApiFactory.create(builder.networkModule, apiConfigProvider);
    this.applicationProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideApplicationFactory.create(builder.appModule));
    this.sharedPreferencesProvider = DoubleCheck.provider(PreferencesModule_ProvideSharedPreferencesFactory.create(builder.preferencesModule, applicationProvider));
    this.secureStorageProvider = DoubleCheck.provider(RepositoryModule_ProvideSecureStorageFactory.create(builder.repositoryModule));
    // The token repository combines SharedPreferences and SecureStorage, both memoized, so it
    // always works against the same two stores.
    this.authenticationTokenRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideAuthenticationTokenRepositoryFactory.create(builder.repositoryModule, sharedPreferencesProvider, secureStorageProvider));
    // Takes the token API, the token repository and ApiConfig. It must exist before
    // okHttpClientProvider two lines down, which receives it.
    this.tokenAuthenticatorProvider = DoubleCheck.provider(NetworkModule_ProvideTokenAuthenticatorFactory.create(builder.networkModule, tokenAuthenticationApiProvider, authenticationTokenRepositoryProvider, apiConfigProvider));
    this.headersInterceptorProvider = NetworkModule_ProvideHeadersInterceptorFactory.create(builder.networkModule, contextProvider);
    // The client factory receives the authenticator, settings, token repository, analytics and
    // headers interceptor. Only the memoized inputs among them are sure to be the same objects for
    // every client it yields.
    this.okHttpClientProvider = NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, tokenAuthenticatorProvider, settingsRepositoryProvider, authenticationTokenRepositoryProvider, analyticsProvider, headersInterceptorProvider);
    // The main Retrofit joins the unscoped client, Gson and the memoized ApiConfig. Most API
    // providers on the following lines are created from it.
    this.retrofitProvider = NetworkModule_ProvideRetrofitFactory.create(builder.networkModule, okHttpClientProvider, gsonProvider, apiConfigProvider);
    this.savedItemsApiProvider = NetworkModule_ProvideSavedItemsApiFactory.create(builder.networkModule, retrofitProvider);
    this.savedItemsPreferencesStorageProvider = com.zalmerix.di.StorageModule_ProvideSavedItemsPreferencesStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    this.userApiProvider = NetworkModule_ProvideUserApiFactory.create(builder.networkModule, retrofitProvider);
    this.appSchedulersProvider = com.zalmerix.di.SchedulerModule_ProvideAppSchedulersFactory.create(builder.schedulerModule);
    this.stringResourcesProvider = com.zalmerix.external.platform.StringResources_Factory.create(contextProvider);
    this.savedItemsErrorMapperProvider = DoubleCheck.provider(RepositoryModule_ProvideSavedItemsErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // The saved-items repository spans the saved-items API, local preferences storage, the user
    // API, schedulers, the token repository and its error mapper. It is memoized, so the tab bar,
    // the bag, product detail and the saved-items screens share one instance.
    this.savedItemsRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideSavedItemsRepositoryFactory.create(builder.repositoryModule, analyticsProvider, savedItemsApiProvider, savedItemsPreferencesStorageProvider, userApiProvider, appSchedulersProvider, authenticationTokenRepositoryProvider, savedItemsErrorMapperProvider));
    // The sync watches network status and drives the memoized saved-items repository, so both must
    // already be assigned above.
    this.savedItemsSyncProvider = DoubleCheck.provider(RepositoryModule_ProvideSavedItemsSyncFactory.create(builder.repositoryModule, networkStatusProvider, savedItemsRepositoryProvider, appSchedulersProvider, stringResourcesProvider));
    this.firebaseRemoteConfigProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideFirebaseRemoteConfigFactory.create(builder.appModule));
    this.appPreferencesProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideAppPreferencesFactory.create(
            builder.appModule));
    // PreferencesManager is built through its own factory rather than a module method.
    // preferencesManager() below builds the same type with new from the same two providers.
    this.preferencesManagerProvider = com.zalmerix.app.base.ui.manager.PreferencesManager_Factory.create(settingsRepositoryProvider, appPreferencesProvider);
    // Remote config management needs Firebase Remote Config and a preferences manager, both
    // assigned on the lines just above.
    this.remoteConfigManagerProvider = DoubleCheck.provider(AppModule_ProvideRemoteConfigManagerFactory.create(builder.appModule, firebaseRemoteConfigProvider, preferencesManagerProvider));
    this.deviceInfoProvider = com.zalmerix.external.platform.DeviceInfo_Factory.create(contextProvider);
    this.userErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideUserErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // UserDataMapper is created inline with no field; only the user repository receives it.
    this.userRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideUserRepositoryFactory.create(builder.repositoryModule, userApiProvider, deviceInfoProvider, UserDataMapper_Factory.create(), userErrorMapperProvider));
    this.notificationChannelManagerProvider = DoubleCheck.provider(NotificationsModule_ProvideNotificationChannelManagerFactory.create(builder.notificationsModule, applicationProvider));
    this.evdeNorManagerProvider = DoubleCheck.provider(NotificationsModule_ProvideEvdeNorManagerFactory.create(builder.notificationsModule, contextProvider));
    this.evdeNorHelperProvider = DoubleCheck.provider(NotificationsModule_ProvideEvdeNorHelperFactory.create(builder.notificationsModule, evdeNorManagerProvider));
    // Assembled from seven providers, all memoized except preferencesManagerProvider. The
    // application, the notifications service and many presenters receive this single manager.
    this.notificationsManagerProvider = DoubleCheck.provider(NotificationsModule_ProvideNotificationsManagerFactory.create(builder.notificationsModule, remoteConfigManagerProvider, authenticationTokenRepositoryProvider, userRepositoryProvider, preferencesManagerProvider, sharedPreferencesProvider, notificationChannelManagerProvider, evdeNorHelperProvider));
    this.registerApiProvider = NetworkModule_ProvideRegisterApiFactory.create(builder.networkModule, retrofitProvider);
    this.registerErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideRegisterErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // The register error mapper is assigned on the line above because this repository's factory
    // takes it.
    this.registerRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideRegisterRepositoryFactory.create(builder.repositoryModule, registerApiProvider, settingsRepositoryProvider, apiConfigProvider, registerErrorMapperProvider));
    this.nativeBagApiProvider = NetworkModule_ProvideNativeBagApiFactory.create(builder.networkModule, retrofitProvider);
    this.nativeBagErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideNativeBagErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // The native bag repository depends on the saved-items repository, so the saved-items wiring
    // has to come first.
    this.nativeBagRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideNativeBagRepositoryFactory.create(builder.repositoryModule, nativeBagApiProvider, savedItemsRepositoryProvider, settingsRepositoryProvider, nativeBagErrorMapperProvider, appSchedulersProvider));
    this.authenticationErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideAuthenticationErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // The Retrofit-based AuthenticationApi, separate from tokenAuthenticationApiProvider. Only the
    // authentication repository uses it.
    this.authenticationApiProvider = com.zalmerix.app.di.module.NetworkModule_ProvideAuthenticationApiFactory.create(builder.networkModule, retrofitProvider);
    this.authenticationRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideAuthenticationRepositoryFactory.create(builder.repositoryModule, apiConfigProvider, authenticationErrorMapperProvider, settingsRepositoryProvider, authenticationApiProvider));
    // The account service needs the register, native bag, saved-items and authentication
    // repositories, so it is placed after all of them.
    this.accountServiceProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideAccountServiceFactory.create(builder.appModule, registerRepositoryProvider, nativeBagRepositoryProvider, savedItemsRepositoryProvider, settingsRepositoryProvider, authenticationRepositoryProvider, authenticationTokenRepositoryProvider, appSchedulersProvider));
    this.productDetailStorageProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideProductDetailStorageFactory.create(builder.repositoryModule, contextProvider, gsonProvider));
    this.localProductDetailDataSourceProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideLocalProductDetailDataSourceFactory.create(builder.repositoryModule, productDetailStorageProvider));
    this.productDetailApiProvider = NetworkModule_ProvideProductDetailApiFactory.create(builder.networkModule, retrofitProvider);
    this.productDetailErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideProductDetailErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    this.remoteProductDetailDataSourceProvider = DoubleCheck.provider(RepositoryModule_ProvideRemoteProductDetailDataSourceFactory.create(builder.repositoryModule, productDetailApiProvider, productDetailErrorMapperProvider));
    // Product detail data runs from storage to a local data source, and from the API plus an error
    // mapper to a remote data source; the repository joins both. Everything in this chain except
    // the API is memoized.
    this.productDetailRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideProductDetailRepositoryFactory.create(builder.repositoryModule, localProductDetailDataSourceProvider, remoteProductDetailDataSourceProvider));
    this.catalogStorageProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideCatalogStorageFactory.create(builder.repositoryModule, contextProvider, gsonProvider));
    this.localCatalogDataSourceProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideLocalCatalogDataSourceFactory.create(builder.repositoryModule, catalogStorageProvider));
    this.catalogApiProvider = NetworkModule_ProvideCatalogApiFactory.create(builder.networkModule, retrofitProvider);
    this.remoteCatalogDataSourceProvider = DoubleCheck.provider(RepositoryModule_ProvideRemoteCatalogDataSourceFactory.create(builder.repositoryModule, catalogApiProvider));
    // The catalog follows the same local/remote pattern as product detail. The same unscoped
    // catalog API also feeds the recommendations repository further down.
    this.catalogRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideCatalogRepositoryFactory.create(builder.repositoryModule, localCatalogDataSourceProvider, remoteCatalogDataSourceProvider));
    // Stored here for the direct module calls in analytics(). The constructor finishes before any
    // caller can reach those methods.
    this.analyticsModule = builder.analyticsModule;
    this.firebaseFirestoreProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideFirebaseFirestoreFactory.create(builder.appModule));
    // The lifecycle observer needs Firestore and the account service, both assigned earlier.
    this.appLifecycleObserverProvider = DoubleCheck.provider(AppModule_ProvideAppLifecycleObserverFactory.create(builder.appModule, contextProvider, firebaseFirestoreProvider, accountServiceProvider, appSchedulersProvider));
    this.firebaseAuthProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideFirebaseAuthFactory.create(builder.appModule));
    this.firebaseStorageProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideFirebaseStorageFactory.create(builder.appModule));
    this.currencyUtilsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideCurrencyUtilsFactory.create(builder.appModule, settingsRepositoryProvider));
    this.holdingScreenStorageProvider = com.zalmerix.di.StorageModule_ProvideHoldingScreenStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    this.stringStorageProvider = com.zalmerix.di.StorageModule_ProvideStringStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    // The holding page manager joins Firebase Auth, Firestore and Storage, the currency utilities,
    // remote config and two unscoped storages.
    this.holdingPageManagerProvider = DoubleCheck.provider(AppModule_ProvideHoldingPageManagerFactory.create(builder.appModule, firebaseAuthProvider, firebaseFirestoreProvider, firebaseStorageProvider, currencyUtilsProvider, remoteConfigManagerProvider, holdingScreenStorageProvider, stringStorageProvider));
    // Module references are copied into fields for the direct method calls made later. The
    // factories created above already hold their own module reference.
    this.schedulerModule = builder.schedulerModule;
    this.installationsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideInstallationsFactory.create(builder.appModule));
    this.navigationManagerProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideNavigationManagerFactory.create(builder.appModule, remoteConfigManagerProvider));
    this.networkModule = builder.networkModule;
    this.imageLoaderProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideImageLoaderFactory.create(builder.appModule));
    this.appModule = builder.appModule;
    this.storeFinderApiProvider = NetworkModule_ProvideStoreFinderApiFactory.create(builder.networkModule, retrofitProvider);
    this.storeFinderErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideStoreFinderErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    this.storeFinderRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideStoreFinderRepositoryFactory.create(builder.repositoryModule, storeFinderApiProvider, storeFinderErrorMapperProvider, settingsRepositoryProvider, appSchedulersProvider));
    // Uses the same OkHttp and Gson providers as the main Retrofit but no ApiConfig. It must
    // follow okHttpClientProvider, which is assigned much earlier.
    this.addressRetrofitProvider = NetworkModule_ProvideAddressRetrofitFactory.create(builder.networkModule, okHttpClientProvider, gsonProvider);
    this.addressApiProvider = NetworkModule_ProvideAddressApiFactory.create(builder.networkModule, addressRetrofitProvider);
    this.addressConfigProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideAddressConfigFactory.create(builder.appModule, contextProvider));
    // The address repository reads the API from the second Retrofit and the memoized address
    // configuration string.
    this.addressRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideAddressRepositoryFactory.create(builder.repositoryModule, addressApiProvider, addressConfigProvider));
    this.locationHistoryStorageProvider = com.zalmerix.di.StorageModule_ProvideLocationHistoryStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    // The visual search manager depends only on preferences. It is memoized, so the tab host, the
    // camera screen and the settings presenter share it.
    this.visualSearchManagerProvider = DoubleCheck.provider(AppModule_ProvideVisualSearchManagerFactory.create(builder.appModule, preferencesManagerProvider));
    this.loginSessionProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideLoginSessionFactory.create(builder.appModule));
    this.credentialsManagerProvider = DoubleCheck.provider(
            com.zalmerix.app.di.module.AppModule_ProvideCredentialsManagerFactory.create(builder.appModule, contextProvider, remoteConfigManagerProvider));
    this.contentApiProvider = com.zalmerix.app.di.module.NetworkModule_ProvideContentApiFactory.create(builder.networkModule, retrofitProvider);
    this.contentErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideContentErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // Recommendations use both the content API and the catalog API; the catalog API is the
    // unscoped provider assigned in the catalog block.
    this.recommendationsRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideRecommendationsRepositoryFactory.create(builder.repositoryModule, contentApiProvider, contentErrorMapperProvider, catalogApiProvider));
    this.contentRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideContentRepositoryFactory.create(builder.repositoryModule, contentApiProvider, contentErrorMapperProvider));
    this.passwordApiProvider = NetworkModule_ProvidePasswordApiFactory.create(builder.networkModule, retrofitProvider);
    this.passwordErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvidePasswordErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    this.remoteSettingsApiProvider = NetworkModule_ProvideRemoteSettingsApiFactory.create(builder.networkModule, retrofitProvider);
    this.remoteSettingsErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideRemoteSettingsErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    this.remoteSettingsRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideRemoteSettingsRepositoryFactory.create(builder.repositoryModule, remoteSettingsApiProvider, remoteSettingsErrorMapperProvider, appSchedulersProvider));
    // The settings service combines preferences, the remote settings repository and
    // AppPreferences. It is memoized and reaches the deliveries and settings presenters.
    this.settingsServiceProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideSettingsServiceFactory.create(builder.appModule, preferencesManagerProvider, remoteSettingsRepositoryProvider, appPreferencesProvider));
    this.onboardingManagerProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideOnboardingManagerFactory.create(builder.appModule, settingsRepositoryProvider, remoteConfigManagerProvider));
    this.screenUtilsProvider = DoubleCheck.provider(AppModule_ProvideScreenUtilsFactory.create(builder.appModule, contextProvider));
  }

  /**
   * Continues the wiring. Every line here relies on providers assigned in initialize, so this
   * method must run second.
   */
  @SuppressWarnings("unchecked")
  private void initialize2(final Builder builder) {
    // The bag service wraps the native bag repository and the account service, both memoized in
    // initialize.
    this.bagServiceProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideBagServiceFactory.create(builder.appModule, nativeBagRepositoryProvider, accountServiceProvider));
    this.promoCodeApiProvider = NetworkModule_ProvidePromoCodeApiFactory.create(builder.networkModule, retrofitProvider);
    this.promoCodeErrorMapperProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvidePromoCodeErrorMapperFactory.create(builder.repositoryModule, stringResourcesProvider));
    // The promo code repository uses the main Retrofit, settings, its error mapper and schedulers,
    // all assigned before it.
    this.promoCodeRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvidePromoCodeRepositoryFactory.create(builder.repositoryModule, promoCodeApiProvider, settingsRepositoryProvider, promoCodeErrorMapperProvider, appSchedulersProvider));
    this.appInfoProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideAppInfoFactory.create(builder.appModule));
    // Stored only here, so forceUpdateStorage() and historyStorage() depend on this line having
    // run.
    this.storageModule = builder.storageModule;
    this.versionCheckerProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideVersionCheckerFactory.create(builder.appModule));
    // Unscoped IntentUtils factory. The share intent builder and the share manager each get an
    // instance through it, and the carousel card's view model factory takes the provider itself.
    this.intentUtilsProvider = com.zalmerix.app.util.IntentUtils_Factory.create(contextProvider);
    this.shareIntentBuilderProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideShareIntentBuilderFactory.create(builder.appModule, intentUtilsProvider));
    // The share manager needs the share intent builder from the line above and a preferences
    // manager. It is memoized and consumed by the tab host presenter.
    this.shareManagerProvider = DoubleCheck.provider(com.zalmerix.app.di.module.AppModule_ProvideShareManagerFactory.create(builder.appModule, intentUtilsProvider, shareIntentBuilderProvider, preferencesManagerProvider));
    this.taggStarDeviceInfoProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideTaggStarDeviceInfoFactory.create(builder.repositoryModule, contextProvider));
    this.taggStarApiProvider = NetworkModule_ProvideTaggStarApiFactory.create(builder.networkModule, retrofitProvider);
    this.taggStarSessionStorageProvider = com.zalmerix.di.StorageModule_ProvideTaggStarSessionStorageFactory.create(builder.storageModule, contextProvider, gsonProvider);
    // TaggStar parts: device info and the session storage, unscoped, join the API and schedulers
    // in one memoized repository, which the product list and product detail presenters use.
    this.taggStarRepositoryProvider = DoubleCheck.provider(com.zalmerix.di.RepositoryModule_ProvideTaggStarRepositoryFactory.create(builder.repositoryModule, taggStarDeviceInfoProvider, taggStarApiProvider, taggStarSessionStorageProvider, appSchedulersProvider));
    this.productInfoApiProvider = NetworkModule_ProvideProductInfoApiFactory.create(builder.networkModule, retrofitProvider);
  }

  /**
   * Builds an AnalyticsReporter by calling the analytics module methods directly, with a fresh
   * TrackingConfig and TrackingOptions and the memoized Context and settings repository. A null
   * from any module method ends in a NullPointerException with the given message.
   */
  private com.zalmerix.analytics.AnalyticsReporter analyticsReporter() {
    return Preconditions.checkNotNull(
            com.zalmerix.app.di.module.AnalyticsModule_ProvideAnalyticsReporterFactory.provideAnalyticsReporter(analyticsModule, Preconditions.checkNotNull(com.zalmerix.app.di.module.AnalyticsModule_ProvideTrackingConfigFactory.provideTrackingConfig(analyticsModule), "Cannot return null from a non-@Nullable @Provides method"), contextProvider.get(), settingsRepositoryProvider.get(), Preconditions.checkNotNull(com.zalmerix.app.di.module.AnalyticsModule_ProvideTrackingOptionsFactory.provideTrackingOptions(analyticsModule), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Session storage is built from the memoized Context. Each call asks the module again.
   */
  private com.zalmerix.analytics.storage.SessionStorage sessionStorage() {
    return Preconditions.checkNotNull(com.zalmerix.app.di.module.AnalyticsModule_ProvideSessionStorageFactory.provideSessionStorage(analyticsModule, contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps a newly requested SessionStorage. Whether two trackers share storage depends on what the
   * module returns.
   */
  private com.zalmerix.analytics.SessionTracker sessionTracker() {
    return Preconditions.checkNotNull(com.zalmerix.app.di.module.AnalyticsModule_ProvideSessionTrackerFactory.provideSessionTracker(analyticsModule, sessionStorage()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Called at most direct injection sites. Each call walks reporter, session storage and tracker
   * again, so an injection that calls it twice, such as injectProductDetailView together with
   * productDetailPresenter, reaches the module methods twice.
   */
  private com.zalmerix.analytics.Analytics analytics() {
    return Preconditions.checkNotNull(com.zalmerix.app.di.module.AnalyticsModule_ProvideAnalyticsFactory.provideAnalytics(analyticsModule, analyticsReporter(), sessionTracker()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A new helper per call, wrapping the memoized Context; only the application object receives
   * one.
   */
  private com.zalmerix.external.platform.AppContextHelper appContextHelper() {
    return new com.zalmerix.external.platform.AppContextHelper(contextProvider.get());
  }

  /**
   * A new manager per call, wrapping the memoized settings repository and AppPreferences. An
   * injection can create several, as injectProductListView does for its presenter and its own
   * member.
   */
  private com.zalmerix.app.base.ui.manager.PreferencesManager preferencesManager() {
    return new com.zalmerix.app.base.ui.manager.PreferencesManager(settingsRepositoryProvider.get(), appPreferencesProvider.get());
  }

  /**
   * Gson comes from the network module directly, not from gsonProvider. storageModule is only set
   * in initialize2, so this method depends on the constructor having finished.
   */
  private com.zalmerix.external.repository.LocalStorage<ForceUpdateDto> forceUpdateStorage() {
    return Preconditions.checkNotNull(storageModule.provideForceUpdateStorage(contextProvider.get(), Preconditions.checkNotNull(NetworkModule_ProvideGsonFactory.provideGson(networkModule), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same pattern as forceUpdateStorage(), for search history. Only the recent search screen's
   * history repository calls it.
   */
  private com.zalmerix.external.repository.LocalStorage<HistoryItemsDto> historyStorage() {
    return Preconditions.checkNotNull(storageModule.provideHistoryStorage(contextProvider.get(), Preconditions.checkNotNull(NetworkModule_ProvideGsonFactory.provideGson(networkModule), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A new IntentUtils per call from the memoized Context. The inner components that declare their
   * own intentUtils() shadow this one.
   */
  private com.zalmerix.app.util.IntentUtils intentUtils() {
    return new com.zalmerix.app.util.IntentUtils(contextProvider.get());
  }

  /**
   * Returns the memoized Firebase Remote Config, the same instance the remote config manager was
   * built with.
   */
  @Override
  public FirebaseRemoteConfig firebaseRemoteConfig() {
    return firebaseRemoteConfigProvider.get();
  }

  @Override
  public com.zalmerix.domain.repository.SettingsRepository settingsRepository() {
    // Returns the memoized repository, so external callers and the injected objects share its
    // state.
    return settingsRepositoryProvider.get();
  }

  @Override
  public void inject(NewLookApplication newLookApplication) {
    // Delegates to the private injector, which returns the same object; the return value is
    // discarded.
    injectNewLookApplication(newLookApplication);
  }

  @Override
  public void inject(com.zalmerix.app.ui.login.base.BaseLoginActivity baseLoginActivity) {
    injectBaseLoginActivity(baseLoginActivity);
  }

  @Override
  public void inject(CustomNotificationsService customNotificationsService) {
    injectCustomNotificationsService(customNotificationsService);
  }

  @Override
  public void inject(ExpandingStoreFinderLayout expandingStoreFinderLayout) {
    injectExpandingStoreFinderLayout(expandingStoreFinderLayout);
  }

  /**
   * Fills the application's members one at a time. The inject overload is chosen by each
   * argument's static type, so each line targets a different member. Apart from analytics() and
   * appContextHelper(), which are built fresh, these are the memoized instances shared with the
   * rest of the graph.
   */
  private NewLookApplication injectNewLookApplication(NewLookApplication newLookApplication) {
    NewLookApplication_MembersInjector.inject(newLookApplication, savedItemsSyncProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, notificationsManagerProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, settingsRepositoryProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, accountServiceProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, remoteConfigManagerProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, productDetailRepositoryProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, catalogRepositoryProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, analytics());
    NewLookApplication_MembersInjector.inject(newLookApplication, appContextHelper());
    NewLookApplication_MembersInjector.inject(newLookApplication, appLifecycleObserverProvider.get());
    NewLookApplication_MembersInjector.inject(newLookApplication, holdingPageManagerProvider.get());
    return newLookApplication;
  }

  private com.zalmerix.app.ui.login.base.BaseLoginActivity injectBaseLoginActivity(com.zalmerix.app.ui.login.base.BaseLoginActivity baseLoginActivity) {
    // Analytics is built fresh and the schedulers come straight from the scheduler module, with a
    // null result rejected by Preconditions.
    com.zalmerix.app.ui.login.base.BaseLoginActivity_MembersInjector.inject(baseLoginActivity, analytics());
    com.zalmerix.app.ui.login.base.BaseLoginActivity_MembersInjector.inject(baseLoginActivity,
        Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method"));
    return baseLoginActivity;
  }

  private CustomNotificationsService injectCustomNotificationsService(CustomNotificationsService customNotificationsService) {
    // The service receives the memoized notifications manager, the same one injected into the
    // application.
    com.zalmerix.app.notifications.CustomNotificationsService_MembersInjector.inject(customNotificationsService, notificationsManagerProvider.get());
    return customNotificationsService;
  }

  private ExpandingStoreFinderLayout injectExpandingStoreFinderLayout(ExpandingStoreFinderLayout expandingStoreFinderLayout) {
    // The layout receives only the memoized remote config manager; store finder presenters come
    // through the inner store finder component instead.
    com.zalmerix.app.ui.storefinder.expandingbanner.ExpandingStoreFinderLayout_MembersInjector.inject(expandingStoreFinderLayout, remoteConfigManagerProvider.get());
    return expandingStoreFinderLayout;
  }

  /**
   * Every plus call returns a new inner component. Providers memoized inside it last only as long
   * as the caller keeps that object, while the outer memoized providers it reads stay shared. A
   * null module fails in the inner constructor's null check.
   */
  @Override
  public com.zalmerix.app.ui.storefinder.SearchStoreFinderComponent plus(com.zalmerix.app.ui.storefinder.SearchStoreFinderComponent.SearchStoreFinderModule searchStoreFinderModule) {
    return new SearchStoreFinderComponentImpl(searchStoreFinderModule);
  }

  @Override
  public com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsViewComponent plus(com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsViewComponent.VisualSearchSettingsViewModule visualSearchSettingsViewModule) {
    return new VisualSearchSettingsViewComponentImpl(visualSearchSettingsViewModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.settings.TabSettingComponent plus(com.zalmerix.app.ui.tabhost.settings.TabSettingComponent.TabSettingModule tabSettingModule) {
    return new TabSettingComponentImpl(tabSettingModule);
  }

  @Override
  public com.zalmerix.app.ui.visualsearch.VisualSearchCameraComponent plus(com.zalmerix.app.ui.visualsearch.VisualSearchCameraComponent.VisualSearchCameraModule visualSearchCameraModule) {
    return new VisualSearchCameraComponentImpl(visualSearchCameraModule);
  }

  @Override
  public com.zalmerix.app.ui.login.LoginComponent plus(com.zalmerix.app.ui.login.LoginComponent.LoginModule loginModule) {
    return new LoginComponentImpl(loginModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryComponent plus(com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryComponent.CheckMyDeliveryModule checkMyDeliveryModule) {
    return new CheckMyDeliveryComponentImpl(checkMyDeliveryModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.returns.CheckMyReturnComponent plus(com.zalmerix.app.ui.tabhost.returns.CheckMyReturnComponent.CheckMyReturnModule checkMyReturnModule) {
    return new CheckMyReturnComponentImpl(checkMyReturnModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.orders.CheckMyOrderComponent plus(com.zalmerix.app.ui.tabhost.orders.CheckMyOrderComponent.CheckMyOrderModule checkMyOrderModule) {
    return new CheckMyOrderComponentImpl(checkMyOrderModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletComponent plus(com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletComponent.FilterSidebarTabletModule filterSidebarTabletModule) {
    return new FilterSidebarTabletComponentImpl(filterSidebarTabletModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.productlist.FilterSidebarPhoneComponent plus(com.zalmerix.app.ui.tabhost.productlist.FilterSidebarPhoneComponent.FilterSidebarPhoneModule filterSidebarPhoneModule) {
    return new FilterSidebarPhoneComponentImpl(filterSidebarPhoneModule);
  }

  @Override
  public com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordComponent plus(com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordComponent.ForgetPasswordModule forgetPasswordModule) {
    return new ForgetPasswordComponentImpl(forgetPasswordModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.deliveries.CheckMyOrdersTabComponent plus(com.zalmerix.app.ui.tabhost.deliveries.CheckMyOrdersTabComponent.CheckMyOrdersTabModule checkMyOrdersTabModule) {
    return new CheckMyOrdersTabComponentImpl(checkMyOrdersTabModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageComponent plus(com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageComponent.NewHomePageModule newHomePageModule) {
    return new NewHomePageComponentImpl(newHomePageModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.bag.NativeBagComponent plus(com.zalmerix.app.ui.tabhost.bag.NativeBagComponent.NativeBagModule nativeBagModule) {
    return new NativeBagComponentImpl(nativeBagModule);
  }

  /**
   * Each call builds a separate startup component. It has no providers of its own, so nothing is
   * cached between its injections.
   */
  @Override
  public com.zalmerix.app.ui.startup.StartupComponent plus(com.zalmerix.app.ui.startup.StartupComponent.StartupModule startupModule) {
    return new StartupComponentImpl(startupModule);
  }

  @Override
  public com.zalmerix.app.ui.holdingpage.HoldingPageComponent plus(com.zalmerix.app.ui.holdingpage.HoldingPageComponent.HoldingPageModule holdingPageModule) {
    return new HoldingPageComponentImpl(holdingPageModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityComponent plus(com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityComponent.TabHostContainerActivityModule tabHostContainerActivityModule) {
    return new TabHostContainerActivityComponentImpl(tabHostContainerActivityModule);
  }

  @Override
  public com.zalmerix.app.ui.onboarding.OnBoardingComponent plus(com.zalmerix.app.ui.onboarding.OnBoardingComponent.OnBoardingModule onBoardingModule) {
    return new OnBoardingComponentImpl(onBoardingModule);
  }

  @Override
  public com.zalmerix.app.ui.productdetail.ProductDetailActivityComponent plus(com.zalmerix.app.ui.productdetail.ProductDetailActivityComponent.ProductDetailActivityModule productDetailActivityModule) {
    return new ProductDetailActivityComponentImpl(productDetailActivityModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.productlist.ProductListComponent plus(com.zalmerix.app.ui.tabhost.productlist.ProductListComponent.ProductListModule productListModule) {
    // Only the list module is passed in; ProductListComponentImpl creates its tab panel module
    // itself.
    return new ProductListComponentImpl(productListModule);
  }

  @Override
  public com.zalmerix.app.ui.promocode.PromoCodeComponent plus(com.zalmerix.app.ui.promocode.PromoCodeComponent.PromoCodeModule promoCodeModule) {
    return new PromoCodeComponentImpl(promoCodeModule);
  }

  @Override
  public com.zalmerix.app.ui.login.registration.RegistrationComponent plus(com.zalmerix.app.ui.login.registration.RegistrationComponent.RegistrationModule registrationModule) {
    return new RegistrationComponentImpl(registrationModule);
  }

  @Override
  public com.zalmerix.app.ui.settings.di.PushNotificationsComponent plus(com.zalmerix.app.ui.settings.di.PushNotificationsComponent.PushNotificationsModule pushNotificationsModule) {
    return new PushNotificationsComponentImpl(pushNotificationsModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsEmptyComponent plus(com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsEmptyComponent.SavedItemsEmptyModule savedItemsEmptyModule) {
    return new SavedItemsEmptyComponentImpl(savedItemsEmptyModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemViewComponent plus(com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemViewComponent.SavedItemViewModule savedItemViewModule) {
    return new SavedItemViewComponentImpl(savedItemViewModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent plus(com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent.SavedItemIndicatorModule savedItemIndicatorModule) {
    return new SavedItemIndicatorComponentImpl(savedItemIndicatorModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchPageComponent plus(com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchPageComponent.RecentSearchPageModule recentSearchPageModule) {
    // Only the recent search module is passed in; RecentSearchPageComponentImpl creates its search
    // history module itself.
    return new RecentSearchPageComponentImpl(recentSearchPageModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewComponent plus(com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewComponent.TabBottomNavigationViewModule tabBottomNavigationViewModule) {
    return new TabBottomNavigationViewComponentImpl(tabBottomNavigationViewModule);
  }

  @Override
  public com.zalmerix.app.ui.forceupdate.ForceUpdateScreenComponent plus(com.zalmerix.app.ui.forceupdate.ForceUpdateScreenComponent.ForceUpdateScreenModule forceUpdateScreenModule) {
    return new ForceUpdateScreenComponentImpl(forceUpdateScreenModule);
  }

  @Override
  public com.zalmerix.app.ui.settings.inject.SettingsActivityComponent plus(com.zalmerix.app.ui.settings.inject.SettingsActivityComponent.SettingsActivityModule settingsActivityModule) {
    return new SettingsActivityComponentImpl(settingsActivityModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardComponent plus(com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardComponent.NativeBagCarouselCardModule nativeBagCarouselCardModule) {
    return new NativeBagCarouselCardComponentImpl(nativeBagCarouselCardModule);
  }

  @Override
  public com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentComponent plus(com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentComponent.SavedItemsFragmentModule savedItemsFragmentModule) {
    return new SavedItemsFragmentComponentImpl(savedItemsFragmentModule);
  }

  @Override
  public Context context() {
    // Returns the memoized Context shared by every storage and helper in the graph.
    return contextProvider.get();
  }

  @Override
  public FirebaseAuth firebaseAuth() {
    return firebaseAuthProvider.get();
  }

  @Override
  public com.zalmerix.app.base.ui.error.ErrorHandler errorHandler() {
    // Built fresh on each call by the application module from the memoized NetworkStatus and a new
    // StringResources from stringResources(). A null result throws a NullPointerException.
    return Preconditions.checkNotNull(com.zalmerix.app.di.module.AppModule_ProvideErrorHandlerFactory.provideErrorHandler(appModule, networkStatusProvider.get(), stringResources()), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public com.zalmerix.external.platform.StringResources stringResources() {
    // A new StringResources per call, unlike the memoized error mappers, which keep the instance
    // they got through stringResourcesProvider.
    return new com.zalmerix.external.platform.StringResources(contextProvider.get());
  }

  @Override
  public com.zalmerix.external.platform.AppPreferences appPreferences() {
    return appPreferencesProvider.get();
  }

  @Override
  public com.zalmerix.external.platform.DeviceInfo deviceInfo() {
    // A new DeviceInfo per call; deviceInfoProvider, which the user and password repositories
    // receive, is a separate unscoped factory.
    return new com.zalmerix.external.platform.DeviceInfo(contextProvider.get());
  }

  /**
   * Startup screen component without providers of its own. Everything it injects either comes from
   * the outer graph or is built per injection.
   */
  private final class StartupComponentImpl implements com.zalmerix.app.ui.startup.StartupComponent {
    private final com.zalmerix.app.ui.startup.StartupComponent.StartupModule startupModule;

    private StartupComponentImpl(com.zalmerix.app.ui.startup.StartupComponent.StartupModule startupModule) {
      this.startupModule = Preconditions.checkNotNull(startupModule);
    }

    /**
     * Builds a new StartupPresenter for each injection from eleven inputs. analytics(),
     * forceUpdateStorage() and preferencesManager() are built fresh; the rest are outer memoized
     * instances.
     */
    private com.zalmerix.app.ui.startup.StartupPresenter startupPresenter() {
      return Preconditions.checkNotNull(startupModule.provideStartupPresenter(appInfoProvider.get(), analytics(), forceUpdateStorage(),
          versionCheckerProvider.get(), accountServiceProvider.get(), remoteConfigManagerProvider.get(), settingsRepositoryProvider.get(), onboardingManagerProvider.get(), appPreferencesProvider.get(), holdingPageManagerProvider.get(), preferencesManager()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public void inject(StartupActivity startupActivity) {
      injectStartupActivity(startupActivity);
    }

    private StartupActivity injectStartupActivity(StartupActivity startupActivity) {
      // The presenter is built before analytics() is called again for the activity's own member,
      // so the activity and its presenter hold separately built Analytics objects unless the
      // module returns a shared one.
      com.zalmerix.app.ui.startup.StartupActivity_MembersInjector.inject(startupActivity, startupPresenter());
      com.zalmerix.app.ui.startup.StartupActivity_MembersInjector.inject(startupActivity, analytics());
      com.zalmerix.app.ui.startup.StartupActivity_MembersInjector.inject(startupActivity, remoteConfigManagerProvider.get());
      return startupActivity;
    }
  }

  private final class SearchStoreFinderComponentImpl implements com.zalmerix.app.ui.storefinder.SearchStoreFinderComponent {
    private final com.zalmerix.app.ui.storefinder.SearchStoreFinderComponent.SearchStoreFinderModule searchStoreFinderModule;

    /**
     * Per-component providers, created in initialize. The memoized ones live as long as this inner
     * component.
     */
    private Provider<DataMapper<LocationHistoryItemDto, LocationHistoryItem>> locationHistoryItemMapperProvider;

    private Provider<com.zalmerix.external.repository.search.history.LocationHistoryItemsMapper> locationHistoryItemsMapperProvider;

    private Provider<com.zalmerix.external.repository.search.history.LocationHistoryRepository> locationHistoryRepositoryProvider;

    private Provider<com.zalmerix.app.locale.LocaleSettings> localeSettingsProvider;

    private Provider<com.zalmerix.app.ui.storefinder.SearchStoreFinderPresenter> searchStoreFinderPresenterProvider;

    private Provider<com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerPresenter> storeFinderBannerPresenterProvider;

    /**
     * Rejects a null module immediately, then wires the providers from the module passed in.
     */
    @SuppressWarnings("unchecked")
    private SearchStoreFinderComponentImpl(com.zalmerix.app.ui.storefinder.SearchStoreFinderComponent.SearchStoreFinderModule searchStoreFinderModule) {
      this.searchStoreFinderModule = Preconditions.checkNotNull(searchStoreFinderModule);

      initialize(searchStoreFinderModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.storefinder.SearchStoreFinderComponent.SearchStoreFinderModule searchStoreFinderModule) {
      // The single-item mapper is unscoped, but the items mapper that wraps it is memoized, so the
      // history repository ends up with one mapper chain per component.
      this.locationHistoryItemMapperProvider = com.zalmerix.app.ui.storefinder.SearchStoreFinderModule_ProvideLocationHistoryItemMapperFactory.create(searchStoreFinderModule);
      this.locationHistoryItemsMapperProvider = DoubleCheck.provider(com.zalmerix.app.ui.storefinder.SearchStoreFinderModule_ProvideLocationHistoryItemsMapperFactory.create(searchStoreFinderModule, locationHistoryItemMapperProvider));
      // The history repository reads the outer unscoped locationHistoryStorageProvider together
      // with this component's items mapper.
      this.locationHistoryRepositoryProvider = DoubleCheck.provider(com.zalmerix.app.ui.storefinder.SearchStoreFinderModule_ProvideLocationHistoryRepositoryFactory.create(searchStoreFinderModule, locationHistoryStorageProvider, locationHistoryItemsMapperProvider));
      // LocaleSettings comes from a BaseModule factory fed with this screen's module. It is
      // memoized per inner component, so both presenters below get the same object, but other
      // screens get their own.
      this.localeSettingsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLocaleSettingsFactory.create(searchStoreFinderModule, settingsRepositoryProvider));
      // The store finder presenter joins outer repositories with this component's history
      // repository and locale settings; the StoreMapper factory is created inline.
      this.searchStoreFinderPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.storefinder.SearchStoreFinderModule_ProvideSearchStoreFinderPresenterFactory.create(searchStoreFinderModule, storeFinderRepositoryProvider, addressRepositoryProvider, locationHistoryRepositoryProvider, localeSettingsProvider,
          com.zalmerix.app.ui.storefinder.mapper.StoreMapper_Factory.create(), preferencesManagerProvider, analyticsProvider, appSchedulersProvider));
      this.storeFinderBannerPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.storefinder.SearchStoreFinderModule_ProvideStoreFinderBannerPresenterFactory.create(searchStoreFinderModule, storeFinderRepositoryProvider, analyticsProvider, preferencesManagerProvider, localeSettingsProvider, appSchedulersProvider));
    }

    @Override
    public void inject(SearchStoreFinderActivity searchStoreFinderActivity) {
      injectSearchStoreFinderActivity(searchStoreFinderActivity);
    }

    private SearchStoreFinderActivity injectSearchStoreFinderActivity(SearchStoreFinderActivity searchStoreFinderActivity) {
      // The presenter comes from a memoized provider, so repeated injections through one component
      // hand the same presenter to each activity.
      com.zalmerix.app.ui.storefinder.SearchStoreFinderActivity_MembersInjector.inject(searchStoreFinderActivity, searchStoreFinderPresenterProvider.get());
      return searchStoreFinderActivity;
    }

    @Override
    public void inject(com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView expandingStoreFinderLayout) {
      injectStoreFinderBannerView(expandingStoreFinderLayout);
    }

    private com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView injectStoreFinderBannerView(com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView expandingStoreFinderLayout) {
      // The banner view gets the memoized banner presenter and the outer navigation manager. The
      // parameter name is the one the interface method uses.
      com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView_MembersInjector.inject(expandingStoreFinderLayout, storeFinderBannerPresenterProvider.get());
      com.zalmerix.app.ui.storefinder.banner.StoreFinderBannerView_MembersInjector.inject(expandingStoreFinderLayout, navigationManagerProvider.get());
      return expandingStoreFinderLayout;
    }
  }

  /**
   * Tab host component. It holds only a cached presenter; the session handler is rebuilt for each
   * injection.
   */
  private final class TabHostContainerActivityComponentImpl implements com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityComponent {
    private final com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityComponent.TabHostContainerActivityModule tabHostContainerActivityModule;

    private Provider<com.zalmerix.app.ui.tabhost.activity.TabHostPresenter> tabHostPresenterProvider;

    @SuppressWarnings("unchecked")
    private TabHostContainerActivityComponentImpl(com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityComponent.TabHostContainerActivityModule tabHostContainerActivityModule) {
      this.tabHostContainerActivityModule = Preconditions.checkNotNull(tabHostContainerActivityModule);

      initialize(tabHostContainerActivityModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityComponent.TabHostContainerActivityModule tabHostContainerActivityModule) {
      // The presenter is memoized per component and joins onboarding, preferences, sharing, remote
      // config, token, analytics and notifications providers from the outer graph.
      this.tabHostPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.activity.TabHostContainerActivityModule_ProvideTabHostPresenterFactory.create(tabHostContainerActivityModule, onboardingManagerProvider, preferencesManagerProvider, shareManagerProvider,
          remoteConfigManagerProvider, authenticationTokenRepositoryProvider, analyticsProvider, notificationsManagerProvider));
    }

    @Override
    public void inject(TabHostActivity tabHostActivity) {
      injectTabHostActivity(tabHostActivity);
    }

    /**
     * The presenter comes from the cached provider, while the session handler is new on each call,
     * so two activities injected through one component share a presenter but not a handler.
     */
    private TabHostActivity injectTabHostActivity(TabHostActivity tabHostActivity) {
      com.zalmerix.app.ui.tabhost.activity.TabHostActivity_MembersInjector.inject(tabHostActivity, tabHostPresenterProvider.get());
      com.zalmerix.app.ui.tabhost.activity.TabHostActivity_MembersInjector.inject(tabHostActivity, visualSearchManagerProvider.get());
      com.zalmerix.app.ui.tabhost.activity.TabHostActivity_MembersInjector.inject(tabHostActivity, sessionHandler());
      return tabHostActivity;
    }

    /**
     * A new SessionHandler per call, with a fresh IntentUtils from the outer intentUtils() and the
     * memoized settings repository and account service.
     */
    private com.zalmerix.app.ui.session.SessionHandler sessionHandler() {
      return new com.zalmerix.app.ui.session.SessionHandler(intentUtils(), settingsRepositoryProvider.get(), accountServiceProvider.get());
    }
  }

  private final class TabBottomNavigationViewComponentImpl implements com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewComponent {
    private final com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewComponent.TabBottomNavigationViewModule tabBottomNavigationViewModule;

    private Provider<com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationPresenter> tabBottomNavigationPresenterProvider;

    @SuppressWarnings("unchecked")
    private TabBottomNavigationViewComponentImpl(com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewComponent.TabBottomNavigationViewModule tabBottomNavigationViewModule) {
      this.tabBottomNavigationViewModule = Preconditions.checkNotNull(tabBottomNavigationViewModule);

      initialize(tabBottomNavigationViewModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewComponent.TabBottomNavigationViewModule tabBottomNavigationViewModule) {
      // The bottom navigation presenter reads the saved-items and native bag repositories plus
      // remote config, and is memoized per component.
      this.tabBottomNavigationPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationViewModule_ProvideTabBottomNavigationPresenterFactory.create(tabBottomNavigationViewModule, savedItemsRepositoryProvider, nativeBagRepositoryProvider, remoteConfigManagerProvider));
    }

    @Override
    public void inject(TabBottomNavigationView tabBottomNavigationView) {
      injectTabBottomNavigationView(tabBottomNavigationView);
    }

    private TabBottomNavigationView injectTabBottomNavigationView(TabBottomNavigationView tabBottomNavigationView) {
      com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationView_MembersInjector.inject(tabBottomNavigationView, tabBottomNavigationPresenterProvider.get());
      return tabBottomNavigationView;
    }
  }

  private final class NativeBagCarouselCardComponentImpl implements com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardComponent {
    private final com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardComponent.NativeBagCarouselCardModule nativeBagCarouselCardModule;

    /**
     * Per-card providers. LocaleSettings and the item binder are cached for this component's
     * lifetime; the price formatter and the view model provider are not.
     */
    private Provider<com.zalmerix.app.locale.LocaleSettings> localeSettingsProvider;

    private Provider<com.zalmerix.app.ui.price.PriceFormatter> priceFormatterProvider;

    private Provider<com.zalmerix.app.ui.tabhost.bag.views.NativeBagItemBinder> nativeBagItemBinderProvider;

    private Provider<ViewModel> nativeBagViewModelProvider;

    @SuppressWarnings("unchecked")
    private NativeBagCarouselCardComponentImpl(com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardComponent.NativeBagCarouselCardModule nativeBagCarouselCardModule) {
      this.nativeBagCarouselCardModule = Preconditions.checkNotNull(nativeBagCarouselCardModule);

      initialize(nativeBagCarouselCardModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardComponent.NativeBagCarouselCardModule nativeBagCarouselCardModule) {
      // LocaleSettings is memoized for this card component, and the unscoped price formatter on
      // the next line wraps it.
      this.localeSettingsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLocaleSettingsFactory.create(nativeBagCarouselCardModule, settingsRepositoryProvider));
      this.priceFormatterProvider = com.zalmerix.app.di.module.BaseModule_ProvidePriceFormatterFactory.create(nativeBagCarouselCardModule, localeSettingsProvider);
      this.nativeBagItemBinderProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardModule_ProvideNativeBagItemBinderFactory.create(nativeBagCarouselCardModule, priceFormatterProvider));
      // Unscoped view model provider with thirteen outer inputs. It is placed in the view model
      // map as a Provider, so instances are created when that map entry is used, not here.
      this.nativeBagViewModelProvider = com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCardModule_ProvideNativeBagViewModelFactory.create(nativeBagCarouselCardModule, analyticsProvider, settingsRepositoryProvider, savedItemsRepositoryProvider, promoCodeRepositoryProvider, preferencesManagerProvider,
          bagServiceProvider, intentUtilsProvider, notificationsManagerProvider, appSchedulersProvider, navigationManagerProvider, remoteConfigManagerProvider, credentialsManagerProvider, authenticationTokenRepositoryProvider);
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCard nativeBagCarouselCard) {
      injectNativeBagCarouselCard(nativeBagCarouselCard);
    }

    private com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCard injectNativeBagCarouselCard(com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCard nativeBagCarouselCard) {
      // The binder is cached per component, while the view model factory is rebuilt for every
      // injection.
      com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCard_MembersInjector.inject(nativeBagCarouselCard, nativeBagItemBinderProvider.get());
      com.zalmerix.app.ui.tabhost.bag.NativeBagCarouselCard_MembersInjector.inject(nativeBagCarouselCard, viewModelFactory());
      return nativeBagCarouselCard;
    }

    /**
     * A new ViewModelFactory per call, over a new single-entry map from viewModelMap().
     */
    private com.zalmerix.app.di.viewmodel.ViewModelFactory viewModelFactory() {
      return new com.zalmerix.app.di.viewmodel.ViewModelFactory(viewModelMap());
    }

    /**
     * A single-entry immutable map from NativeBagViewModel.class to its provider. A lookup with
     * any other class finds no entry here.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap() {
      return ImmutableMap.of(com.zalmerix.app.ui.tabhost.bag.NativeBagViewModel.class, nativeBagViewModelProvider);
    }
  }

  private final class SavedItemsFragmentComponentImpl implements com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentComponent {
    private final com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentComponent.SavedItemsFragmentModule savedItemsFragmentModule;

    private Provider<ViewModel> savedItemsViewModelProvider;

    @SuppressWarnings("unchecked")
    private SavedItemsFragmentComponentImpl(com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentComponent.SavedItemsFragmentModule savedItemsFragmentModule) {
      this.savedItemsFragmentModule = Preconditions.checkNotNull(savedItemsFragmentModule);
      initialize(savedItemsFragmentModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentComponent.SavedItemsFragmentModule savedItemsFragmentModule) {
      // Unscoped view model provider combining saved-items, settings, device info, network status,
      // notifications, image loading, token and scheduler providers.
      this.savedItemsViewModelProvider = com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragmentModule_ProvideSavedItemsViewModelFactory.create(savedItemsFragmentModule, savedItemsRepositoryProvider, settingsRepositoryProvider, deviceInfoProvider, networkStatusProvider, notificationsManagerProvider, imageLoaderProvider, authenticationTokenRepositoryProvider, appSchedulersProvider);
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.savedItems.SavedItemsListFragment savedItemsFragment) {
      injectSavedItemsListFragment(savedItemsFragment);
    }

    private com.zalmerix.app.ui.tabhost.savedItems.SavedItemsListFragment injectSavedItemsListFragment(com.zalmerix.app.ui.tabhost.savedItems.SavedItemsListFragment savedItemsFragment) {
      // The fragment receives a new ViewModelFactory over a map holding only SavedItemsViewModel.
      com.zalmerix.app.ui.tabhost.savedItems.SavedItemsListFragment_MembersInjector.inject(savedItemsFragment, viewModelFactory());
      return savedItemsFragment;
    }

    private com.zalmerix.app.di.viewmodel.ViewModelFactory viewModelFactory() {
      return new com.zalmerix.app.di.viewmodel.ViewModelFactory(viewModelMap());
    }

    /**
     * A single-entry immutable map; SavedItemsViewModel.class is the only key that resolves to a
     * provider.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelMap() {
      return ImmutableMap.of(com.zalmerix.app.ui.tabhost.savedItems.SavedItemsViewModel.class, savedItemsViewModelProvider);
    }
  }

  private final class VisualSearchCameraComponentImpl implements com.zalmerix.app.ui.visualsearch.VisualSearchCameraComponent {
    private final com.zalmerix.app.ui.visualsearch.VisualSearchCameraComponent.VisualSearchCameraModule visualSearchCameraModule;

    /**
     * Only checks and stores the module; this component has no providers and builds nothing ahead
     * of an injection.
     */
    private VisualSearchCameraComponentImpl(com.zalmerix.app.ui.visualsearch.VisualSearchCameraComponent.VisualSearchCameraModule visualSearchCameraModule) {
      this.visualSearchCameraModule = Preconditions.checkNotNull(visualSearchCameraModule);
    }

    @Override
    public void inject(VisualSearchCameraActivity visualSearchCameraActivity) {
      injectVisualSearchCameraActivity(visualSearchCameraActivity);
    }

    /**
     * Fresh analytics() and preferencesManager() with the memoized visual search manager; each
     * injection gets new instances of the first two.
     */
    private VisualSearchCameraActivity injectVisualSearchCameraActivity(VisualSearchCameraActivity visualSearchCameraActivity) {
      com.zalmerix.app.ui.visualsearch.VisualSearchCameraActivity_MembersInjector.inject(visualSearchCameraActivity, analytics());
      com.zalmerix.app.ui.visualsearch.VisualSearchCameraActivity_MembersInjector.inject(visualSearchCameraActivity, visualSearchManagerProvider.get());
      com.zalmerix.app.ui.visualsearch.VisualSearchCameraActivity_MembersInjector.inject(visualSearchCameraActivity, preferencesManager());
      return visualSearchCameraActivity;
    }
  }

  private final class VisualSearchSettingsViewComponentImpl implements com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsViewComponent {
    private final com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsViewComponent.VisualSearchSettingsViewModule visualSearchSettingsViewModule;

    private Provider<com.zalmerix.app.base.ui.view.loading.LoadingIndicator> loadingIndicatorProvider;

    @SuppressWarnings("unchecked")
    private VisualSearchSettingsViewComponentImpl(com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsViewComponent.VisualSearchSettingsViewModule visualSearchSettingsViewModule) {
      this.visualSearchSettingsViewModule = Preconditions.checkNotNull(visualSearchSettingsViewModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The loading indicator is memoized per component and built from this screen's module
      // through a BaseModule factory.
      this.loadingIndicatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLoadingIndicatorFactory.create(visualSearchSettingsViewModule));
    }

    @Override
    public void inject(VisualSearchSettingsView visualSearchSettingsView) {
      injectVisualSearchSettingsView(visualSearchSettingsView);
    }

    private VisualSearchSettingsView injectVisualSearchSettingsView(VisualSearchSettingsView visualSearchSettingsView) {
      com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsView_MembersInjector.inject(visualSearchSettingsView, visualSearchSettingsPresenter());
      com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsView_MembersInjector.inject(visualSearchSettingsView, loadingIndicatorProvider.get());
      return visualSearchSettingsView;
    }

    /**
     * A new presenter per injection from the memoized visual search manager and image loader.
     */
    private com.zalmerix.app.ui.settings.view.visualSearch.VisualSearchSettingsPresenter visualSearchSettingsPresenter() {
      return Preconditions.checkNotNull(visualSearchSettingsViewModule.provideVisualSearchSettingsPresenter(visualSearchManagerProvider.get(),
          imageLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class CheckMyOrderComponentImpl implements com.zalmerix.app.ui.tabhost.orders.CheckMyOrderComponent {
    private final com.zalmerix.app.ui.tabhost.orders.CheckMyOrderComponent.CheckMyOrderModule checkMyOrderModule;

    @SuppressWarnings("unchecked")
    private CheckMyOrderComponentImpl(com.zalmerix.app.ui.tabhost.orders.CheckMyOrderComponent.CheckMyOrderModule checkMyOrderModule) {
      this.checkMyOrderModule = Preconditions.checkNotNull(checkMyOrderModule);
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.orders.CheckMyOrdersFragment checkMyOrdersFragment) {
      injectCheckMyOrdersFragment(checkMyOrdersFragment);
    }

    private com.zalmerix.app.ui.tabhost.orders.CheckMyOrdersFragment injectCheckMyOrdersFragment(com.zalmerix.app.ui.tabhost.orders.CheckMyOrdersFragment checkMyOrdersFragment) {
      com.zalmerix.app.ui.tabhost.orders.CheckMyOrdersFragment_MembersInjector.inject(checkMyOrdersFragment, checkMyOrderPresenter());
      return checkMyOrdersFragment;
    }

    /**
     * A new presenter per injection from the memoized content repository and schedulers taken
     * straight from the scheduler module.
     */
    private com.zalmerix.app.ui.tabhost.orders.CheckMyOrderPresenter checkMyOrderPresenter() {
      return Preconditions.checkNotNull(checkMyOrderModule.provideCheckMyOrderPresenter(contentRepositoryProvider.get(),
          Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class CheckMyOrdersTabComponentImpl implements com.zalmerix.app.ui.tabhost.deliveries.CheckMyOrdersTabComponent {
    private final com.zalmerix.app.ui.tabhost.deliveries.CheckMyOrdersTabComponent.CheckMyOrdersTabModule checkMyOrdersTabModule;

    /**
     * Shadows the outer intentUtilsProvider. Both come from IntentUtils_Factory with the same
     * Context provider, and the presenter factory below receives this inner one.
     */
    private Provider<com.zalmerix.app.util.IntentUtils> intentUtilsProvider;

    private Provider<com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesPresenter> myDeliveriesPresenterProvider;

    private Provider<com.zalmerix.app.base.ui.view.loading.LoadingIndicator> loadingIndicatorProvider;

    @SuppressWarnings("unchecked")
    private CheckMyOrdersTabComponentImpl(com.zalmerix.app.ui.tabhost.deliveries.CheckMyOrdersTabComponent.CheckMyOrdersTabModule checkMyOrdersTabModule)  {
      this.checkMyOrdersTabModule = Preconditions.checkNotNull(checkMyOrdersTabModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.intentUtilsProvider = com.zalmerix.app.util.IntentUtils_Factory.create(contextProvider);
      // The deliveries presenter is memoized per component and draws on eleven providers,
      // including the settings service, bag service and screen utilities.
      this.myDeliveriesPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.deliveries.CheckMyOrdersTabModule_ProvideMyDeliveriesPresenterFactory.create(checkMyOrdersTabModule, accountServiceProvider, settingsRepositoryProvider, analyticsProvider, settingsServiceProvider, intentUtilsProvider, notificationsManagerProvider, onboardingManagerProvider,
          screenUtilsProvider, remoteConfigManagerProvider, bagServiceProvider, appSchedulersProvider));
      this.loadingIndicatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLoadingIndicatorFactory.create(checkMyOrdersTabModule));
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment myDeliveriesFragment) {
      injectMyDeliveriesFragment(myDeliveriesFragment);
    }

    private com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment injectMyDeliveriesFragment(com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment myDeliveriesFragment) {
      // Six members are filled in: the cached presenter and loading indicator, a new
      // StringResources, and the outer memoized settings, screen utilities and remote config.
      com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment_MembersInjector.inject(myDeliveriesFragment, myDeliveriesPresenterProvider.get());
      com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment_MembersInjector.inject(myDeliveriesFragment, stringResources());
      com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment_MembersInjector.inject(myDeliveriesFragment, settingsRepositoryProvider.get());
      com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment_MembersInjector.inject(myDeliveriesFragment, screenUtilsProvider.get());
      com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment_MembersInjector.inject(myDeliveriesFragment, remoteConfigManagerProvider.get());
      com.zalmerix.app.ui.tabhost.deliveries.MyDeliveriesFragment_MembersInjector.inject(myDeliveriesFragment, loadingIndicatorProvider.get());
      return myDeliveriesFragment;
    }
  }

  private final class CheckMyDeliveryComponentImpl implements com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryComponent {
    private final com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryComponent.CheckMyDeliveryModule checkMyDeliveryModule;

    private Provider<com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryPresenter> checkMyDeliveryPresenterProvider;

    @SuppressWarnings("unchecked")
    private CheckMyDeliveryComponentImpl(com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryComponent.CheckMyDeliveryModule checkMyDeliveryModule) {
      this.checkMyDeliveryModule = Preconditions.checkNotNull(checkMyDeliveryModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The delivery presenter is memoized per component and reads recommendations, notifications,
      // image loading and remote config from the outer graph.
      this.checkMyDeliveryPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryModule_ProvideCheckMyDeliveryPresenterFactory.create(checkMyDeliveryModule, analyticsProvider, settingsRepositoryProvider, recommendationsRepositoryProvider, notificationsManagerProvider,
          imageLoaderProvider, remoteConfigManagerProvider, appSchedulersProvider));
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryFragment fragment) {
      injectCheckMyDeliveryFragment(fragment);
    }

    private com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryFragment injectCheckMyDeliveryFragment(com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryFragment fragment) {
      // Presenter from the cached provider, StringResources new per injection, remote config
      // shared.
      com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryFragment_MembersInjector.inject(fragment, checkMyDeliveryPresenterProvider.get());
      com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryFragment_MembersInjector.inject(fragment, stringResources());
      com.zalmerix.app.ui.tabhost.delivery.CheckMyDeliveryFragment_MembersInjector.inject(fragment, remoteConfigManagerProvider.get());
      return fragment;
    }
  }

  private final class FilterSidebarTabletComponentImpl implements com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletComponent {
    private final com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletComponent.FilterSidebarTabletModule filterSidebarTabletModule;

    private Provider<com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletPresenter> filterSidebarTabletPresenterProvider;

    @SuppressWarnings("unchecked")
    private FilterSidebarTabletComponentImpl(com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletComponent.FilterSidebarTabletModule filterSidebarTabletModule) {
      this.filterSidebarTabletModule = Preconditions.checkNotNull(filterSidebarTabletModule);

      initialize(filterSidebarTabletModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletComponent.FilterSidebarTabletModule filterSidebarTabletModule) {
      // The tablet filter presenter is memoized per component and uses the catalog repository,
      // analytics and schedulers.
      this.filterSidebarTabletPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.productlist.FilterSidebarTabletModule_ProvideFilterSidebarTabletPresenterFactory.create(filterSidebarTabletModule, catalogRepositoryProvider, analyticsProvider, appSchedulersProvider));
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarTabletFragment filterSidebarTabletFragment) {
      injectFilterSidebarTabletFragment(filterSidebarTabletFragment);
    }

    private com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarTabletFragment injectFilterSidebarTabletFragment(com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarTabletFragment filterSidebarTabletFragment) {
      com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarTabletFragment_MembersInjector.inject(filterSidebarTabletFragment, filterSidebarTabletPresenterProvider.get());
      return filterSidebarTabletFragment;
    }
  }

  private final class FilterSidebarPhoneComponentImpl implements com.zalmerix.app.ui.tabhost.productlist.FilterSidebarPhoneComponent {
    private final com.zalmerix.app.ui.tabhost.productlist.FilterSidebarPhoneComponent.FilterSidebarPhoneModule filterSidebarPhoneModule;

    @SuppressWarnings("unchecked")
    private FilterSidebarPhoneComponentImpl(com.zalmerix.app.ui.tabhost.productlist.FilterSidebarPhoneComponent.FilterSidebarPhoneModule filterSidebarPhoneModule) {
      this.filterSidebarPhoneModule = Preconditions.checkNotNull(filterSidebarPhoneModule);
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarPhoneFragment filterSidebarPhoneFragment) {
      injectFilterSidebarPhoneFragment(filterSidebarPhoneFragment);
    }

    private com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarPhoneFragment injectFilterSidebarPhoneFragment(com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarPhoneFragment filterSidebarPhoneFragment) {
      com.zalmerix.app.ui.tabhost.productlist.filter.FilterSidebarPhoneFragment_MembersInjector.inject(filterSidebarPhoneFragment, filterSidebarPhonePresenter());
      return filterSidebarPhoneFragment;
    }

    /**
     * Unlike the tablet variant, the phone presenter is rebuilt for each injection and takes only
     * a fresh analytics().
     */
    private com.zalmerix.app.ui.tabhost.productlist.FilterSidebarPhonePresenter filterSidebarPhonePresenter() {
      return Preconditions.checkNotNull(filterSidebarPhoneModule.provideFilterSidebarPhonePresenter(analytics()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class ForceUpdateScreenComponentImpl implements com.zalmerix.app.ui.forceupdate.ForceUpdateScreenComponent {
    private final com.zalmerix.app.ui.forceupdate.ForceUpdateScreenComponent.ForceUpdateScreenModule forceUpdateScreenModule;

    @SuppressWarnings("unchecked")
    private ForceUpdateScreenComponentImpl(com.zalmerix.app.ui.forceupdate.ForceUpdateScreenComponent.ForceUpdateScreenModule forceUpdateScreenModule) {
      this.forceUpdateScreenModule = Preconditions.checkNotNull(forceUpdateScreenModule);
    }

    @Override
    public void inject(ForceUpdateScreenView forceUpdateScreenView) {
      injectForceUpdateScreenView(forceUpdateScreenView);
    }

    private ForceUpdateScreenView injectForceUpdateScreenView(ForceUpdateScreenView forceUpdateScreenView) {
      com.zalmerix.app.ui.forceupdate.ForceUpdateScreenView_MembersInjector.inject(forceUpdateScreenView, forceUpdatePresenter());
      return forceUpdateScreenView;
    }

    /**
     * Built through the module factory's static method from the memoized AppInfo and
     * VersionChecker and a new force-update storage from forceUpdateStorage().
     */
    private com.zalmerix.app.ui.forceupdate.ForceUpdatePresenter forceUpdatePresenter() {
      return Preconditions.checkNotNull(com.zalmerix.app.ui.forceupdate.ForceUpdateScreenModule_ProvideForceUpdatePresenterFactory.provideForceUpdatePresenter(forceUpdateScreenModule, appInfoProvider.get(), forceUpdateStorage(), versionCheckerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class ForgetPasswordComponentImpl implements com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordComponent {
    private final com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordComponent.ForgetPasswordModule forgetPasswordModule;

    private Provider<com.zalmerix.domain.repository.PasswordRepository> passwordRepositoryProvider;

    private Provider<com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordPresenter> forgetPasswordPresenterProvider;

    private Provider<com.zalmerix.app.base.ui.view.loading.LoadingIndicator> loadingIndicatorProvider;

    @SuppressWarnings("unchecked")
    private ForgetPasswordComponentImpl(com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordComponent.ForgetPasswordModule forgetPasswordModule) {
      this.forgetPasswordModule = Preconditions.checkNotNull(forgetPasswordModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The password repository is memoized per component and joins settings, device info, the
      // password API and its error mapper from the outer graph.
      this.passwordRepositoryProvider = DoubleCheck.provider(com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordModule_ProvidePasswordRepositoryFactory.create(forgetPasswordModule, settingsRepositoryProvider, deviceInfoProvider, passwordApiProvider,
          passwordErrorMapperProvider));
      // The presenter is memoized per component. The email and new-password validator factories
      // are created inline and the login session is the outer memoized one.
      this.forgetPasswordPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordModule_ProvideForgetPasswordPresenterFactory.create(forgetPasswordModule, passwordRepositoryProvider, loginSessionProvider, com.zalmerix.domain.form.validation.EmailFormatValidator_Factory.create(), com.zalmerix.domain.form.validation.NewPasswordValidator_Factory.create(), appSchedulersProvider));
      // The loading indicator is cached per component, like the presenter above it.
      this.loadingIndicatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLoadingIndicatorFactory.create(forgetPasswordModule));
    }

    @Override
    public void inject(ForgetPasswordView forgetPasswordView) {
      injectForgetPasswordView(forgetPasswordView);
    }

    private ForgetPasswordView injectForgetPasswordView(ForgetPasswordView forgetPasswordView) {
      com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordView_MembersInjector.inject(forgetPasswordView, forgetPasswordPresenterProvider.get());
      com.zalmerix.app.ui.login.forgotpassword.ForgetPasswordView_MembersInjector.inject(forgetPasswordView, loadingIndicatorProvider.get());
      return forgetPasswordView;
    }
  }

  private final class HoldingPageComponentImpl implements com.zalmerix.app.ui.holdingpage.HoldingPageComponent {
    private final com.zalmerix.app.ui.holdingpage.HoldingPageComponent.HoldingPageModule holdingPageModule;

    @SuppressWarnings("unchecked")
    private HoldingPageComponentImpl(com.zalmerix.app.ui.holdingpage.HoldingPageComponent.HoldingPageModule holdingPageModule) {
      this.holdingPageModule = Preconditions.checkNotNull(holdingPageModule);}

    @Override
    public void inject(HoldingPageActivity holdingPageActivity) {
      injectHoldingPageActivity(holdingPageActivity);
    }

    private HoldingPageActivity injectHoldingPageActivity(HoldingPageActivity holdingPageActivity) {
      com.zalmerix.app.ui.holdingpage.HoldingPageActivity_MembersInjector.inject(holdingPageActivity, holdingPagePresenter());
      return holdingPageActivity;
    }

    /**
     * A new presenter per injection, all of them wrapping the one memoized holding page manager.
     */
    private com.zalmerix.app.ui.holdingpage.HoldingPagePresenter holdingPagePresenter() {
      return Preconditions.checkNotNull(holdingPageModule.provideHoldingPagePresenter(holdingPageManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class NewHomePageComponentImpl implements com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageComponent {
    private final com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageComponent.NewHomePageModule newHomePageModule;

    @SuppressWarnings("unchecked")
    private NewHomePageComponentImpl(com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageComponent.NewHomePageModule newHomePageModule) {
      this.newHomePageModule = Preconditions.checkNotNull(newHomePageModule);
    }

    @Override
    public void inject(HomepageView homepageView) {
      injectHomepageView(homepageView);
    }

    private HomepageView injectHomepageView(HomepageView homepageView) {
      // The presenter and the widget factory are each built here, so preferencesManager() runs
      // twice per injection, once for each of them.
      com.zalmerix.app.ui.tabhost.newhomepage.HomepageView_MembersInjector.inject(homepageView, newHomePagePresenter());
      com.zalmerix.app.ui.tabhost.newhomepage.HomepageView_MembersInjector.inject(homepageView, widgetFactory());
      com.zalmerix.app.ui.tabhost.newhomepage.HomepageView_MembersInjector.inject(homepageView, remoteConfigManagerProvider.get());
      com.zalmerix.app.ui.tabhost.newhomepage.HomepageView_MembersInjector.inject(homepageView, navigationManagerProvider.get());
      return homepageView;
    }

    private com.zalmerix.app.ui.tabhost.newhomepage.NewHomePagePresenter newHomePagePresenter() {
      // Content repository, remote config and token repository are shared; the preferences
      // manager, analytics and schedulers are obtained afresh for each presenter.
      return Preconditions.checkNotNull(newHomePageModule.provideNewHomePagePresenter(contentRepositoryProvider.get(), preferencesManager(), analytics(),
          remoteConfigManagerProvider.get(), authenticationTokenRepositoryProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }

    private com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageWidgetFactory widgetFactory() {
      // The widget factory needs a products interactor, so building it also builds the interactor
      // from productsInteractor().
      return Preconditions.checkNotNull(newHomePageModule.provideWidgetFactory(contextProvider.get(), preferencesManager(), navigationManagerProvider.get(), productsInteractor()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private com.zalmerix.app.ui.tabhost.newhomepage.NewHomePageProductsInteractor productsInteractor() {
      // The interactor reads the memoized catalog and product detail repositories with schedulers
      // from the scheduler module.
      return Preconditions.checkNotNull(newHomePageModule.provideProductsInteractor(catalogRepositoryProvider.get(), productDetailRepositoryProvider.get(),
          Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class LoginComponentImpl implements com.zalmerix.app.ui.login.LoginComponent {
    private final com.zalmerix.app.ui.login.LoginComponent.LoginModule loginModule;

    @SuppressWarnings("unchecked")
    private LoginComponentImpl(com.zalmerix.app.ui.login.LoginComponent.LoginModule loginModule) {
      this.loginModule = Preconditions.checkNotNull(loginModule);
    }

    @Override
    public void inject(LoginView view) {
      injectLoginView(view);
    }

    private LoginView injectLoginView(LoginView view) {
      com.zalmerix.app.ui.login.LoginView_MembersInjector.inject(view, loginPresenter());
      return view;
    }

    private com.zalmerix.app.ui.login.LoginPresenter loginPresenter() {
      // Email and password validators are created with new for each presenter. The login session
      // and credentials manager are the outer memoized instances.
      return Preconditions.checkNotNull(loginModule.provideLoginPresenter(analytics(), accountServiceProvider.get(), new com.zalmerix.domain.validation.sets.EmailValidator(),
          new com.zalmerix.domain.form.validation.LoginPasswordValidator(), loginSessionProvider.get(), credentialsManagerProvider.get(), imageLoaderProvider.get(), notificationsManagerProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class CheckMyReturnComponentImpl implements com.zalmerix.app.ui.tabhost.returns.CheckMyReturnComponent {
    private final com.zalmerix.app.ui.tabhost.returns.CheckMyReturnComponent.CheckMyReturnModule checkMyReturnModule;

    @SuppressWarnings("unchecked")
    private CheckMyReturnComponentImpl(com.zalmerix.app.ui.tabhost.returns.CheckMyReturnComponent.CheckMyReturnModule checkMyReturnModule) {
      this.checkMyReturnModule = Preconditions.checkNotNull(checkMyReturnModule);
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.returns.CheckMyReturnFragment checkMyReturnFragment) {
      injectCheckMyReturnFragment(checkMyReturnFragment);
    }

    private com.zalmerix.app.ui.tabhost.returns.CheckMyReturnFragment injectCheckMyReturnFragment(com.zalmerix.app.ui.tabhost.returns.CheckMyReturnFragment checkMyReturnFragment) {
      com.zalmerix.app.ui.tabhost.returns.CheckMyReturnFragment_MembersInjector.inject(checkMyReturnFragment, checkMyReturnPresenter());
      return checkMyReturnFragment;
    }

    private com.zalmerix.app.ui.tabhost.returns.CheckMyReturnPresenter checkMyReturnPresenter() {
      // A new presenter per injection from the settings, native bag and saved-items repositories,
      // a fresh analytics() and schedulers from the module.
      return Preconditions.checkNotNull(checkMyReturnModule.provideCheckMyReturnPresenter(settingsRepositoryProvider.get(), nativeBagRepositoryProvider.get(), savedItemsRepositoryProvider.get(), analytics(),
          Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class TabSettingComponentImpl implements com.zalmerix.app.ui.tabhost.settings.TabSettingComponent {
    private final com.zalmerix.app.ui.tabhost.settings.TabSettingComponent.TabSettingModule tabSettingModule;

    private Provider<com.zalmerix.app.ui.settings.profile.form.ProfileFormValidator> profileFormValidatorProvider;

    private Provider<com.zalmerix.app.util.IntentUtils> intentUtilsProvider;

    private Provider<com.zalmerix.app.ui.tabhost.settings.TabSettingPresenter> tabSettingPresenterProvider;

    private Provider<com.zalmerix.app.base.ui.view.loading.LoadingIndicator> loadingIndicatorProvider;

    private Provider<com.zalmerix.app.base.ui.view.alert.AlertBuilder> alertBuilderProvider;

    @SuppressWarnings("unchecked")
    private TabSettingComponentImpl(com.zalmerix.app.ui.tabhost.settings.TabSettingComponent.TabSettingModule tabSettingModule) {
      this.tabSettingModule = Preconditions.checkNotNull(tabSettingModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The profile form validator is memoized per component, so repeated presenter requests
      // through this component use one validator.
      this.profileFormValidatorProvider = DoubleCheck.provider(com.zalmerix.app.ui.settings.profile.form.ProfileFormValidator_Factory.create());
      // Shadows the outer intentUtilsProvider with an equivalent unscoped factory over the same
      // Context provider.
      this.intentUtilsProvider = com.zalmerix.app.util.IntentUtils_Factory.create(contextProvider);
      // The tab settings presenter is memoized per component and takes thirteen providers,
      // including the token authenticator and this component's validator and IntentUtils provider.
      this.tabSettingPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.settings.TabSettingModule_ProvideTabSettingPresenterFactory.create(tabSettingModule, analyticsProvider, preferencesManagerProvider, settingsRepositoryProvider, accountServiceProvider, authenticationTokenRepositoryProvider, tokenAuthenticatorProvider, profileFormValidatorProvider, appPreferencesProvider, intentUtilsProvider,
          imageLoaderProvider, remoteConfigManagerProvider, notificationsManagerProvider, appSchedulersProvider));
      this.loadingIndicatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLoadingIndicatorFactory.create(tabSettingModule));
      // The AlertBuilder is cached per component; tabSettingDialogs() and dialogHelper() both read
      // it.
      this.alertBuilderProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideAlertBuilderFactory.create(tabSettingModule));
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.settings.SettingsFragment settingsFragment) {
      injectSettingsFragment(settingsFragment);
    }

    private com.zalmerix.app.ui.tabhost.settings.SettingsFragment injectSettingsFragment(com.zalmerix.app.ui.tabhost.settings.SettingsFragment settingsFragment) {
      // The presenter and loading indicator come from cached providers, while the dialogs and
      // session handler are rebuilt for each injection.
      com.zalmerix.app.ui.tabhost.settings.SettingsFragment_MembersInjector.inject(settingsFragment, tabSettingPresenterProvider.get());
      com.zalmerix.app.ui.tabhost.settings.SettingsFragment_MembersInjector.inject(settingsFragment, loadingIndicatorProvider.get());
      com.zalmerix.app.ui.tabhost.settings.SettingsFragment_MembersInjector.inject(settingsFragment, tabSettingDialogs());
      com.zalmerix.app.ui.tabhost.settings.SettingsFragment_MembersInjector.inject(settingsFragment, sessionHandler());
      return settingsFragment;
    }

    private com.zalmerix.app.ui.tabhost.settings.TabSettingDialogs tabSettingDialogs() {
      // TabSettingDialogs and the DialogHelper built for it both get the cached AlertBuilder, so
      // they share one builder.
      return new com.zalmerix.app.ui.tabhost.settings.TabSettingDialogs(alertBuilderProvider.get(), dialogHelper());
    }

    private com.zalmerix.app.base.ui.dialog.DialogHelper dialogHelper() {
      return new com.zalmerix.app.base.ui.dialog.DialogHelper(alertBuilderProvider.get());
    }

    private com.zalmerix.app.ui.session.SessionHandler sessionHandler() {
      // Calls this component's own intentUtils(), not the outer one, though both return a new
      // IntentUtils over the same Context.
      return new com.zalmerix.app.ui.session.SessionHandler(intentUtils(), settingsRepositoryProvider.get(), accountServiceProvider.get());
    }

    private com.zalmerix.app.util.IntentUtils intentUtils() {
      // Shadows the outer intentUtils() for code inside this component.
      return new com.zalmerix.app.util.IntentUtils(contextProvider.get());
    }
  }

  private final class NativeBagComponentImpl implements com.zalmerix.app.ui.tabhost.bag.NativeBagComponent {
    private final com.zalmerix.app.ui.tabhost.bag.NativeBagComponent.NativeBagModule nativeBagModule;

    private Provider<com.zalmerix.app.base.ui.view.alert.AlertBuilder> alertBuilderProvider;

    private Provider<com.zalmerix.app.base.ui.dialog.DialogHelper> dialogHelperProvider;

    private Provider<com.zalmerix.app.ui.tabhost.bag.NativeBagDialogHelper> nativeBagDialogHelperProvider;

    private Provider<com.zalmerix.app.locale.LocaleSettings> localeSettingsProvider;

    private Provider<com.zalmerix.app.ui.price.PriceFormatter> priceFormatterProvider;

    private Provider<com.zalmerix.app.ui.tabhost.bag.views.NativeBagItemBinder> nativeBagItemBinderProvider;

    @SuppressWarnings("unchecked")
    private NativeBagComponentImpl(com.zalmerix.app.ui.tabhost.bag.NativeBagComponent.NativeBagModule nativeBagModule) {
      this.nativeBagModule = Preconditions.checkNotNull(nativeBagModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The AlertBuilder is cached per component, so the unscoped DialogHelper factory and the
      // memoized dialog helper on the next lines both receive it.
      this.alertBuilderProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideAlertBuilderFactory.create(nativeBagModule));
      this.dialogHelperProvider = com.zalmerix.app.base.ui.dialog.DialogHelper_Factory.create(alertBuilderProvider);
      this.nativeBagDialogHelperProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.bag.NativeBagModule_ProvideNativeBagDialogHelperFactory.create(nativeBagModule, alertBuilderProvider, dialogHelperProvider));
      // LocaleSettings is memoized here; the price formatter below is not, but the cached item
      // binder receives only the formatter it first gets.
      this.localeSettingsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLocaleSettingsFactory.create(nativeBagModule, settingsRepositoryProvider));
      this.priceFormatterProvider = com.zalmerix.app.di.module.BaseModule_ProvidePriceFormatterFactory.create(nativeBagModule, localeSettingsProvider);
      this.nativeBagItemBinderProvider = DoubleCheck.provider(com.zalmerix.app.ui.tabhost.bag.NativeBagModule_ProvideNativeBagItemBinderFactory.create(nativeBagModule, priceFormatterProvider));
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.bag.NativeBagView nativeBagView) {
      injectNativeBagView(nativeBagView);
    }

    private com.zalmerix.app.ui.tabhost.bag.NativeBagView injectNativeBagView(com.zalmerix.app.ui.tabhost.bag.NativeBagView nativeBagView) {
      // Dialog helper and item binder are cached; the presenter is rebuilt for each injection.
      com.zalmerix.app.ui.tabhost.bag.NativeBagView_MembersInjector.inject(nativeBagView, nativeBagDialogHelperProvider.get());
      com.zalmerix.app.ui.tabhost.bag.NativeBagView_MembersInjector.inject(nativeBagView, nativeBagItemBinderProvider.get());
      com.zalmerix.app.ui.tabhost.bag.NativeBagView_MembersInjector.inject(nativeBagView, nativeBagPresenter());
      return nativeBagView;
    }

    private com.zalmerix.app.ui.tabhost.bag.presenter.NativeBagPresenter nativeBagPresenter() {
      // A new presenter per injection from thirteen inputs, including a fresh analytics(),
      // preferencesManager() and this component's intentUtils().
      return Preconditions.checkNotNull(nativeBagModule.provideNativeBagPresenter(analytics(), settingsRepositoryProvider.get(), savedItemsRepositoryProvider.get(), promoCodeRepositoryProvider.get(),
          preferencesManager(), bagServiceProvider.get(), intentUtils(), notificationsManagerProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method"), navigationManagerProvider.get(), remoteConfigManagerProvider.get(), credentialsManagerProvider.get(), authenticationTokenRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private com.zalmerix.app.util.IntentUtils intentUtils() {
      // Shadows the outer intentUtils(); nativeBagPresenter() calls this one.
      return new com.zalmerix.app.util.IntentUtils(contextProvider.get());
    }

    @Override
    public void inject(NativeBagEmptyView nativeBagEmptyView) {
      injectNativeBagEmptyView(nativeBagEmptyView);
    }

    private NativeBagEmptyView injectNativeBagEmptyView(NativeBagEmptyView nativeBagEmptyView) {
      com.zalmerix.app.ui.tabhost.bag.views.NativeBagEmptyView_MembersInjector.inject(nativeBagEmptyView, nativeBagEmptyPresenter());
      return nativeBagEmptyView;
    }

    private com.zalmerix.app.ui.tabhost.bag.presenter.NativeBagEmptyPresenter nativeBagEmptyPresenter() {
      // A new empty-bag presenter per injection from the memoized token repository and a fresh
      // analytics().
      return Preconditions.checkNotNull(nativeBagModule.provideNativeBagEmptyPresenter(authenticationTokenRepositoryProvider.get(), analytics()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public void inject(NativeBagCarouselItem nativeBagCarouselItem) {
      injectNativeBagCarouselItem(nativeBagCarouselItem);
    }

    private NativeBagCarouselItem injectNativeBagCarouselItem(NativeBagCarouselItem nativeBagCarouselItem) {
      com.zalmerix.app.ui.tabhost.bag.views.carousel.NativeBagCarouselItem_MembersInjector.inject(nativeBagCarouselItem, nativeBagCarouselPresenter());
      return nativeBagCarouselItem;
    }

    private com.zalmerix.app.ui.tabhost.bag.presenter.NativeBagCarouselPresenter nativeBagCarouselPresenter() {
      // A new carousel presenter on each call, so every carousel item and card item gets its own
      // presenter around the shared bag service.
      return Preconditions.checkNotNull(nativeBagModule.provideNativeBagCarouselPresenter(bagServiceProvider.get(), analytics(),
          Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public void inject(NativeBagCarouselCardItem nativeBagCarouselCardItem) {
      injectNativeBagCarouselCardItem(nativeBagCarouselCardItem);
    }

    private NativeBagCarouselCardItem injectNativeBagCarouselCardItem(NativeBagCarouselCardItem nativeBagCarouselCardItem) {
      // Reuses nativeBagCarouselPresenter(), so card items get the same presenter type as carousel
      // items but never the same instance.
      com.zalmerix.app.ui.tabhost.bag.views.carousel.NativeBagCarouselCardItem_MembersInjector.inject(nativeBagCarouselCardItem, nativeBagCarouselPresenter());
      return nativeBagCarouselCardItem;
    }
  }

  private final class OnBoardingComponentImpl implements com.zalmerix.app.ui.onboarding.OnBoardingComponent {
    private final com.zalmerix.app.ui.onboarding.OnBoardingComponent.OnBoardingModule onBoardingModule;

    @SuppressWarnings("unchecked")
    private OnBoardingComponentImpl(com.zalmerix.app.ui.onboarding.OnBoardingComponent.OnBoardingModule onBoardingModule) {
      // Stores the module, but the presenters below are built with their constructors rather than
      // through module methods.
      this.onBoardingModule = Preconditions.checkNotNull(onBoardingModule);
    }

    @Override
    public void inject(OnBoardingActivity onBoardingActivity) {
      injectOnBoardingActivity(onBoardingActivity);
    }

    private OnBoardingActivity injectOnBoardingActivity(OnBoardingActivity onBoardingActivity) {
      // The activity and its presenter are built independently; the presenter takes only a new
      // StringResources.
      com.zalmerix.app.ui.onboarding.OnBoardingActivity_MembersInjector.inject(onBoardingActivity, preferencesManager());
      com.zalmerix.app.ui.onboarding.OnBoardingActivity_MembersInjector.inject(onBoardingActivity, onBoardingPresenter());
      return onBoardingActivity;
    }

    private com.zalmerix.app.ui.onboarding.presenter.OnBoardingPresenter onBoardingPresenter() {
      return new com.zalmerix.app.ui.onboarding.presenter.OnBoardingPresenter(stringResources());
    }

    @Override
    public void inject(OnBoardingSettingsActivity onBoardingSettingsActivity) {
      injectOnBoardingSettingsActivity(onBoardingSettingsActivity);
    }

    private OnBoardingSettingsActivity injectOnBoardingSettingsActivity(OnBoardingSettingsActivity onBoardingSettingsActivity) {
      com.zalmerix.app.ui.onboarding.settings.OnBoardingSettingsActivity_MembersInjector.inject(onBoardingSettingsActivity, onBoardingSettingsPresenter());
      return onBoardingSettingsActivity;
    }

    private com.zalmerix.app.ui.onboarding.settings.OnBoardingSettingsPresenter onBoardingSettingsPresenter() {
      // Takes a fresh analytics() and preferencesManager() with the memoized AppPreferences.
      return new com.zalmerix.app.ui.onboarding.settings.OnBoardingSettingsPresenter(analytics(), preferencesManager(), appPreferencesProvider.get());
    }

    @Override
    public void inject(GenderOnBoardingView genderOnBoardingView) {
      injectGenderOnBoardingView(genderOnBoardingView);
    }

    private GenderOnBoardingView injectGenderOnBoardingView(GenderOnBoardingView genderOnBoardingView) {
      com.zalmerix.app.ui.onboarding.view.GenderOnBoardingView_MembersInjector.inject(genderOnBoardingView, genderOnBoardingPresenter());
      return genderOnBoardingView;
    }

    private com.zalmerix.app.ui.onboarding.presenter.GenderOnBoardingPresenter genderOnBoardingPresenter() {
      // Takes a fresh analytics() and preferencesManager() and the memoized remote config manager.
      return new com.zalmerix.app.ui.onboarding.presenter.GenderOnBoardingPresenter(analytics(), remoteConfigManagerProvider.get(), preferencesManager());
    }

    @Override
    public void inject(LoginOnBoardingView loginOnBoardingView) {
      injectLoginOnBoardingView(loginOnBoardingView);
    }

    private LoginOnBoardingView injectLoginOnBoardingView(LoginOnBoardingView loginOnBoardingView) {
      com.zalmerix.app.ui.onboarding.view.LoginOnBoardingView_MembersInjector.inject(loginOnBoardingView, loginOnBoardingPresenter());
      return loginOnBoardingView;
    }

    private com.zalmerix.app.ui.onboarding.presenter.LoginOnBoardingPresenter loginOnBoardingPresenter() {
      // Takes a fresh analytics() and preferencesManager(), nothing else.
      return new com.zalmerix.app.ui.onboarding.presenter.LoginOnBoardingPresenter(analytics(), preferencesManager());
    }
  }

  private final class ProductDetailActivityComponentImpl implements com.zalmerix.app.ui.productdetail.ProductDetailActivityComponent {
    private final com.zalmerix.app.ui.productdetail.ProductDetailActivityComponent.ProductDetailActivityModule productDetailActivityModule;

    /**
     * Per-component providers. Only LocaleSettings is cached; the info loader and the section
     * provider are not.
     */
    private Provider<com.zalmerix.app.locale.LocaleSettings> localeSettingsProvider;

    private Provider<com.zalmerix.app.ui.productdetail.ProductInfoLoader> productInfoLoaderProvider;

    private Provider<com.zalmerix.app.ui.productdetail.views.ProductDetailSection> productDetailSectionProvider;

    @SuppressWarnings("unchecked")
    private ProductDetailActivityComponentImpl(com.zalmerix.app.ui.productdetail.ProductDetailActivityComponent.ProductDetailActivityModule productDetailActivityModule) {
      this.productDetailActivityModule = Preconditions.checkNotNull(productDetailActivityModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.localeSettingsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLocaleSettingsFactory.create(productDetailActivityModule, settingsRepositoryProvider));
      // The info loader uses this component's cached LocaleSettings and the outer unscoped product
      // info API, which initialize2 assigns last.
      this.productInfoLoaderProvider = com.zalmerix.app.ui.productdetail.ProductDetailActivityModule_ProvideProductInfoLoaderFactory.create(productDetailActivityModule, localeSettingsProvider, productInfoApiProvider);
      // The section factory wraps the loader provider, and both are unscoped, so each section
      // request can go through a new loader.
      this.productDetailSectionProvider = com.zalmerix.app.ui.productdetail.ProductDetailActivityModule_ProvideProductDetailSectionFactory.create(productDetailActivityModule, productInfoLoaderProvider);
    }

    @Override
    public void inject(ProductDetailActivity productDetailActivity) {
      // No-op
    }

    @Override
    public void inject(ProductDetailView productDetailView) {
      injectProductDetailView(productDetailView);
    }

    private ProductDetailView injectProductDetailView(ProductDetailView productDetailView) {
      // analytics() is called here and again inside productDetailPresenter(), so one injection
      // builds two Analytics chains.
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, analytics());
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, productDetailPresenter());
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, intentUtils());
      // The view receives the Provider itself, not an instance, so it can request
      // ProductDetailSection objects later and each request goes through the unscoped factories.
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, productDetailSectionProvider);
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, settingsRepositoryProvider.get());
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, mediaGallery());
      com.zalmerix.app.ui.productdetail.views.ProductDetailView_MembersInjector.inject(productDetailView, remoteConfigManagerProvider.get());
      return productDetailView;
    }

    private com.zalmerix.app.ui.productdetail.ProductDetailPresenter productDetailPresenter() {
      // A new presenter per injection from fifteen inputs, mixing outer memoized repositories and
      // managers with a fresh StringResources, analytics() and module schedulers.
      return Preconditions.checkNotNull(productDetailActivityModule.provideProductDetailPresenter(productDetailRepositoryProvider.get(),
          stringResources(), savedItemsRepositoryProvider.get(), bagServiceProvider.get(), remoteConfigManagerProvider.get(), navigationManagerProvider.get(), settingsRepositoryProvider.get(), imageLoaderProvider.get(), notificationsManagerProvider.get(), analytics(),
          screenUtilsProvider.get(), currencyUtilsProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method"), taggStarRepositoryProvider.get(), firebaseAuthProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private com.zalmerix.app.ui.productdetail.media.MediaGallery mediaGallery() {
      // A new media gallery per injection, built by the module from the memoized Context.
      return Preconditions.checkNotNull(productDetailActivityModule.provideMediaGallery(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class ProductListComponentImpl implements com.zalmerix.app.ui.tabhost.productlist.ProductListComponent {
    private final com.zalmerix.app.ui.tabhost.productlist.ProductListComponent.ProductListModule productListModule;

    /**
     * Created by the constructor rather than passed in, so every product list component has its
     * own tab panel module.
     */
    private final com.zalmerix.app.ui.tabhost.productlist.ProductListComponent.ProductListTabPanelModule productListTabPanelModule;

    @SuppressWarnings("unchecked")
    private ProductListComponentImpl(com.zalmerix.app.ui.tabhost.productlist.ProductListComponent.ProductListModule productListModule) {
      this.productListModule = Preconditions.checkNotNull(productListModule);
      // A default tab panel module; the caller of plus has no way to supply a different one.
      this.productListTabPanelModule = new com.zalmerix.app.ui.tabhost.productlist.ProductListComponent.ProductListTabPanelModule();
    }

    @Override
    public void inject(ProductListView productListView) {
      injectProductListView(productListView);
    }

    private ProductListView injectProductListView(ProductListView productListView) {
      // preferencesManager() runs here and inside productListPresenter(), so the view and its
      // presenter get separate managers over the same repository and preferences.
      com.zalmerix.app.ui.tabhost.productlist.ProductListView_MembersInjector.inject(productListView, productListPresenter());
      com.zalmerix.app.ui.tabhost.productlist.ProductListView_MembersInjector.inject(productListView, imageLoaderProvider.get());
      com.zalmerix.app.ui.tabhost.productlist.ProductListView_MembersInjector.inject(productListView, preferencesManager());
      return productListView;
    }

    @Override
    public void inject(ProductListTabPanelView productListTabPanelView) {
      injectProductListTabPanelView(productListTabPanelView);
    }

    private ProductListTabPanelView injectProductListTabPanelView(ProductListTabPanelView productListTabPanelView) {
      // Tab panel items come from the module factory's static method and are null-checked for each
      // injection.
      com.zalmerix.app.ui.tabhost.productlist.ProductListTabPanelView_MembersInjector.inject(productListTabPanelView, Preconditions.checkNotNull(com.zalmerix.app.ui.tabhost.productlist.ProductListTabPanelModule_ProvideTabPanelItemsFactory.provideTabPanelItems(productListTabPanelModule), "Cannot return null from a non-@Nullable @Provides method"));
      return productListTabPanelView;
    }

    private com.zalmerix.app.ui.tabhost.productlist.ProductListPresenter productListPresenter() {
      // A new presenter per injection built through the module factory's static method, combining
      // catalog, TaggStar, Firebase Auth, remote config, navigation and image loading.
      return Preconditions.checkNotNull(com.zalmerix.app.ui.tabhost.productlist.ProductListModule_ProvideProductListPresenterFactory.provideProductListPresenter(productListModule, preferencesManager(),
          catalogRepositoryProvider.get(), taggStarRepositoryProvider.get(), firebaseAuthProvider.get(), remoteConfigManagerProvider.get(), navigationManagerProvider.get(),
          analytics(), imageLoaderProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class PromoCodeComponentImpl implements com.zalmerix.app.ui.promocode.PromoCodeComponent {
    private final com.zalmerix.app.ui.promocode.PromoCodeComponent.PromoCodeModule promoCodeModule;

    @SuppressWarnings("unchecked")
    private PromoCodeComponentImpl(com.zalmerix.app.ui.promocode.PromoCodeComponent.PromoCodeModule promoCodeModule)  {
      this.promoCodeModule = Preconditions.checkNotNull(promoCodeModule);}

    @Override
    public void inject(PromoCodeActivity promoCodeActivity) {
      injectPromoCodeActivity(promoCodeActivity);
    }

    private PromoCodeActivity injectPromoCodeActivity(PromoCodeActivity promoCodeActivity) {
      com.zalmerix.app.ui.promocode.PromoCodeActivity_MembersInjector.inject(promoCodeActivity, promoCodePresenter());
      return promoCodeActivity;
    }

    private com.zalmerix.app.ui.promocode.PromoCodePresenter promoCodePresenter() {
      // A new presenter per injection from the memoized promo code repository, a fresh analytics()
      // and module schedulers.
      return Preconditions.checkNotNull(promoCodeModule.providePromoCodePresenter(promoCodeRepositoryProvider.get(), analytics(),
          Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class PushNotificationsComponentImpl implements com.zalmerix.app.ui.settings.di.PushNotificationsComponent {
    private final com.zalmerix.app.ui.settings.di.PushNotificationsComponent.PushNotificationsModule pushNotificationsModule;

    @SuppressWarnings("unchecked")
    private PushNotificationsComponentImpl(com.zalmerix.app.ui.settings.di.PushNotificationsComponent.PushNotificationsModule pushNotificationsModule) {
      this.pushNotificationsModule = Preconditions.checkNotNull(pushNotificationsModule);}

    @Override
    public void inject(PushNotificationView pushNotificationView) {
      injectPushNotificationView(pushNotificationView);
    }

    private PushNotificationView injectPushNotificationView(PushNotificationView pushNotificationView) {
      com.zalmerix.app.ui.pushnotifications.PushNotificationView_MembersInjector.inject(pushNotificationView, pushNotificationPresenter());
      return pushNotificationView;
    }

    private com.zalmerix.app.ui.pushnotifications.PushNotificationPresenter pushNotificationPresenter() {
      // Built through the module factory's static method with a fresh preferencesManager() and the
      // memoized notifications manager.
      return Preconditions.checkNotNull(com.zalmerix.app.ui.settings.di.PushNotificationsModule_ProvidePushNotificationPresenterFactory.providePushNotificationPresenter(pushNotificationsModule, preferencesManager(), notificationsManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public void inject(PushNotificationSettingsView pushNotificationSettingsView) {
      injectPushNotificationSettingsView(pushNotificationSettingsView);
    }

    private PushNotificationSettingsView injectPushNotificationSettingsView(PushNotificationSettingsView pushNotificationSettingsView) {
      com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsView_MembersInjector.inject(pushNotificationSettingsView, pushNotificationSettingsPresenter());
      return pushNotificationSettingsView;
    }

    private com.zalmerix.app.ui.settings.view.pushNotifications.PushNotificationSettingsPresenter pushNotificationSettingsPresenter() {
      // Built through the module factory's static method with the memoized image loader and
      // notifications manager and a fresh analytics().
      return Preconditions.checkNotNull(com.zalmerix.app.ui.settings.di.PushNotificationsModule_ProvidePushNotificationSettingsPresenterFactory.providePushNotificationSettingsPresenter(pushNotificationsModule, imageLoaderProvider.get(), notificationsManagerProvider.get(), analytics()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class RegistrationComponentImpl implements com.zalmerix.app.ui.login.registration.RegistrationComponent {
    private final com.zalmerix.app.ui.login.registration.RegistrationComponent.RegistrationModule registrationModule;

    private Provider<com.zalmerix.app.ui.settings.profile.form.ProfileFormValidator> profileFormValidatorProvider;

    @SuppressWarnings("unchecked")
    private RegistrationComponentImpl(com.zalmerix.app.ui.login.registration.RegistrationComponent.RegistrationModule registrationModule) {
      this.registrationModule = Preconditions.checkNotNull(registrationModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // The profile form validator is memoized per registration component; the other validators
      // are created with new for each presenter.
      this.profileFormValidatorProvider = DoubleCheck.provider(com.zalmerix.app.ui.settings.profile.form.ProfileFormValidator_Factory.create());
    }

    @Override
    public void inject(RegistrationView registrationView) {
      injectRegistrationView(registrationView);
    }

    private RegistrationView injectRegistrationView(RegistrationView registrationView) {
      com.zalmerix.app.ui.login.registration.RegistrationView_MembersInjector.inject(registrationView, registrationPresenter());
      return registrationView;
    }

    private com.zalmerix.app.ui.login.registration.RegistrationPresenter registrationPresenter() {
      // A new presenter per injection. The name, email and password validators are new each time,
      // while the credentials manager, account service and login session are outer memoized
      // instances.
      return Preconditions.checkNotNull(com.zalmerix.app.ui.login.registration.RegistrationModule_ProvideRegistrationPresenterFactory.provideRegistrationPresenter(registrationModule, analytics(), preferencesManager(), credentialsManagerProvider.get(),
          accountServiceProvider.get(), new com.zalmerix.domain.form.validation.NameValidator(), new com.zalmerix.domain.validation.sets.EmailValidator(), new com.zalmerix.domain.form.validation.PasswordValidator(), profileFormValidatorProvider.get(), loginSessionProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method"), imageLoaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class RecentSearchPageComponentImpl implements com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchPageComponent {
    private final com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchPageComponent.RecentSearchPageModule recentSearchPageModule;

    /**
     * Created by the constructor, so each recent search component owns a search history module the
     * caller cannot replace.
     */
    private final com.zalmerix.app.ui.tabhost.searchhistory.SearchHistoryModule searchHistoryModule;

    @SuppressWarnings("unchecked")
    private RecentSearchPageComponentImpl(com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchPageComponent.RecentSearchPageModule recentSearchPageModule) {
      this.recentSearchPageModule = Preconditions.checkNotNull(recentSearchPageModule);
      this.searchHistoryModule = new com.zalmerix.app.ui.tabhost.searchhistory.SearchHistoryModule();
    }

    @Override
    public void inject(com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment recentSearchFragment) {
      injectRecentSearchFragment(recentSearchFragment);
    }

    private com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment injectRecentSearchFragment(com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment recentSearchFragment) {
      com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment_MembersInjector.inject(recentSearchFragment, remoteConfigManagerProvider.get());
      // Presenter, StringResources and adapter are rebuilt for each injection; only remote config
      // is shared.
      com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment_MembersInjector.inject(recentSearchFragment, recentSearchPresenter());
      com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment_MembersInjector.inject(recentSearchFragment, stringResources());
      com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment_MembersInjector.inject(recentSearchFragment,
          Preconditions.checkNotNull(recentSearchPageModule.provideRecentSearchAdapter(), "Cannot return null from a non-@Nullable @Provides method"));
      return recentSearchFragment;
    }

    private com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchPresenter recentSearchPresenter() {
      // Builds the history repository and a RecentSearchMapper for each presenter, with the
      // memoized catalog repository and module schedulers.
      return Preconditions.checkNotNull(recentSearchPageModule.provideRecentSearchPresenter(analytics(), historyRepository(),
          new com.zalmerix.app.ui.tabhost.recentsearch.mapping.RecentSearchMapper(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method"), catalogRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private com.zalmerix.external.repository.search.history.HistoryRepository historyRepository() {
      // The repository joins a new history storage from historyStorage() with the mapper chain
      // from historyItemsMapper().
      return Preconditions.checkNotNull(recentSearchPageModule.provideHistoryRepository(historyStorage(), historyItemsMapper()), "Cannot return null from a non-@Nullable @Provides method");
    }

    private com.zalmerix.external.repository.search.history.HistoryItemsMapper historyItemsMapper() {
      // The single-item mapper comes from this component's search history module and is wrapped by
      // the recent search module's items mapper; each step is null-checked.
      return Preconditions.checkNotNull(recentSearchPageModule.provideHistoryItemsMapper(Preconditions.checkNotNull(com.zalmerix.app.ui.tabhost.search.SearchHistoryModule_ProvideHistoryItemMapperFactory.provideHistoryItemMapper(searchHistoryModule), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class SavedItemIndicatorComponentImpl implements com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent {
    private final com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent.SavedItemIndicatorModule savedItemIndicatorModule;

    @SuppressWarnings("unchecked")
    private SavedItemIndicatorComponentImpl(com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemIndicatorComponent.SavedItemIndicatorModule savedItemIndicatorModule) {
      this.savedItemIndicatorModule = Preconditions.checkNotNull(savedItemIndicatorModule);
    }

    @Override
    public void inject(SavedItemIndicatorView savedItemIndicatorView) {
      injectSavedItemIndicatorView(savedItemIndicatorView);
    }

    private SavedItemIndicatorView injectSavedItemIndicatorView(SavedItemIndicatorView savedItemIndicatorView) {
      com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView_MembersInjector.inject(savedItemIndicatorView, savedItemIndicatorPresenter());
      com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView_MembersInjector.inject(savedItemIndicatorView, remoteConfigManagerProvider.get());
      return savedItemIndicatorView;
    }

    private com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorPresenter savedItemIndicatorPresenter() {
      // A new presenter per injection with a fresh analytics() and DeviceInfo and the memoized
      // saved-items repository and notifications manager.
      return Preconditions.checkNotNull(savedItemIndicatorModule.provideSavedItemIndicatorPresenter(analytics(), savedItemsRepositoryProvider.get(), notificationsManagerProvider.get(), deviceInfo(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class SavedItemViewComponentImpl implements com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemViewComponent {
    private final com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemViewComponent.SavedItemViewModule savedItemViewModule;

    private Provider<com.zalmerix.app.base.ui.view.loading.LoadingIndicator> loadingIndicatorProvider;

    @SuppressWarnings("unchecked")
    private SavedItemViewComponentImpl(com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemViewComponent.SavedItemViewModule savedItemViewModule) {
      this.savedItemViewModule = Preconditions.checkNotNull(savedItemViewModule);

      initialize(savedItemViewModule);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemViewComponent.SavedItemViewModule savedItemViewModule) {
      // The loading indicator is memoized per component, so every saved item view injected through
      // one component gets the same indicator.
      this.loadingIndicatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLoadingIndicatorFactory.create(savedItemViewModule));
    }

    @Override
    public void inject(SavedItemView savedItemView) {
      injectSavedItemView(savedItemView);
    }

    private SavedItemView injectSavedItemView(SavedItemView savedItemView) {
      com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemView_MembersInjector.inject(savedItemView, savedItemPresenter());
      com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemView_MembersInjector.inject(savedItemView, loadingIndicatorProvider.get());
      return savedItemView;
    }

    private com.zalmerix.app.ui.tabhost.savedItems.savedItemsRecycler.SavedItemPresenter savedItemPresenter() {
      // A new presenter per injection from network status and the saved-items, settings and native
      // bag repositories, with a fresh analytics().
      return Preconditions.checkNotNull(savedItemViewModule.provideSavedItemPresenter(analytics(), networkStatusProvider.get(), savedItemsRepositoryProvider.get(), settingsRepositoryProvider.get(), nativeBagRepositoryProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  private final class SavedItemsEmptyComponentImpl implements com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsEmptyComponent {
    private final com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsEmptyComponent.SavedItemsEmptyModule savedItemsEmptyModule;

    @SuppressWarnings("unchecked")
    private SavedItemsEmptyComponentImpl(com.zalmerix.app.ui.tabhost.savedItems.di.SavedItemsEmptyComponent.SavedItemsEmptyModule savedItemsEmptyModule) {
      this.savedItemsEmptyModule = Preconditions.checkNotNull(savedItemsEmptyModule);
    }

    @Override
    public void inject(SavedItemsFragment savedItemsFragment) {
      injectSavedItemsFragment(savedItemsFragment);
    }

    @Override
    public void inject(SavedItemEmptyView savedItemEmptyView) {
      injectSavedItemEmptyView(savedItemEmptyView);
    }

    private SavedItemsFragment injectSavedItemsFragment(SavedItemsFragment savedItemsFragment) {
      // The fragment gets a newly built presenter and the memoized image loader, which the
      // presenter also receives.
      com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment_MembersInjector.inject(savedItemsFragment, savedItemsPresenter());
      com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment_MembersInjector.inject(savedItemsFragment, imageLoaderProvider.get());
      return savedItemsFragment;
    }

    private com.zalmerix.app.ui.tabhost.savedItems.SavedItemsPresenter savedItemsPresenter() {
      // A new presenter per injection from eight inputs; DeviceInfo is built fresh and schedulers
      // come straight from the module.
      return Preconditions.checkNotNull(savedItemsEmptyModule.provideSavedItemsPresenter(savedItemsRepositoryProvider.get(), settingsRepositoryProvider.get(), deviceInfo(), networkStatusProvider.get(), notificationsManagerProvider.get(), imageLoaderProvider.get(), authenticationTokenRepositoryProvider.get(), Preconditions.checkNotNull(schedulerModule.provideAppSchedulers(), "Cannot return null from a non-@Nullable @Provides method")), "Cannot return null from a non-@Nullable @Provides method");
    }

    private SavedItemEmptyView injectSavedItemEmptyView(SavedItemEmptyView savedItemEmptyView) {
      com.zalmerix.app.ui.tabhost.savedItems.SavedItemEmptyView_MembersInjector.inject(savedItemEmptyView, savedItemEmptyPresenter());
      return savedItemEmptyView;
    }

    private com.zalmerix.app.ui.tabhost.savedItems.SavedItemEmptyPresenter savedItemEmptyPresenter() {
      // Built with its constructor from the memoized token repository, so every empty view gets
      // its own presenter.
      return new com.zalmerix.app.ui.tabhost.savedItems.SavedItemEmptyPresenter(authenticationTokenRepositoryProvider.get());
    }
  }

  private final class SettingsActivityComponentImpl implements com.zalmerix.app.ui.settings.inject.SettingsActivityComponent {
    private final com.zalmerix.app.ui.settings.inject.SettingsActivityComponent.SettingsActivityModule settingsActivityModule;

    private Provider<com.zalmerix.app.base.ui.dialog.DialogProvider> dialogProviderProvider;

    private Provider<com.zalmerix.app.base.ui.manager.SettingsNavigator> settingsNavigatorProvider;

    private Provider<com.zalmerix.app.locale.LocaleSettings> localeSettingsProvider;

    private Provider<com.zalmerix.app.ui.settings.SettingsPresenter> settingsPresenterProvider;

    private Provider<com.zalmerix.app.base.ui.view.loading.LoadingIndicator> loadingIndicatorProvider;

    @SuppressWarnings("unchecked")
    private SettingsActivityComponentImpl(com.zalmerix.app.ui.settings.inject.SettingsActivityComponent.SettingsActivityModule settingsActivityModule) {
      this.settingsActivityModule = Preconditions.checkNotNull(settingsActivityModule);

      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Dialog provider, settings navigator and LocaleSettings are each cached per settings
      // component and built from its module through BaseModule factories.
      this.dialogProviderProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideDialogProviderFactory.create(settingsActivityModule));
      this.settingsNavigatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideSettingsNavigatorFactory.create(settingsActivityModule));
      this.localeSettingsProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLocaleSettingsFactory.create(settingsActivityModule, settingsRepositoryProvider));
      // The settings presenter is memoized per component and reaches the bag service, the product
      // detail, settings and catalog repositories and the settings service.
      this.settingsPresenterProvider = DoubleCheck.provider(com.zalmerix.app.ui.settings.di.SettingsActivityModule_ProvideSettingsPresenterFactory.create(settingsActivityModule, analyticsProvider, preferencesManagerProvider, localeSettingsProvider, bagServiceProvider,
          productDetailRepositoryProvider, settingsRepositoryProvider, catalogRepositoryProvider, settingsServiceProvider, remoteConfigManagerProvider, appSchedulersProvider));
      this.loadingIndicatorProvider = DoubleCheck.provider(com.zalmerix.app.di.module.BaseModule_ProvideLoadingIndicatorFactory.create(settingsActivityModule));
    }

    @Override
    public void inject(SettingsActivity settingsActivity) {
      injectSettingsActivity(settingsActivity);
    }

    private SettingsActivity injectSettingsActivity(SettingsActivity settingsActivity) {
      // All four members come from cached providers, so every activity injected through one
      // component shares them.
      com.zalmerix.app.ui.settings.view.activity.SettingsActivity_MembersInjector.inject(settingsActivity, dialogProviderProvider.get());
      com.zalmerix.app.ui.settings.view.activity.SettingsActivity_MembersInjector.inject(settingsActivity, settingsNavigatorProvider.get());
      com.zalmerix.app.ui.settings.view.activity.SettingsActivity_MembersInjector.inject(settingsActivity, settingsPresenterProvider.get());
      com.zalmerix.app.ui.settings.view.activity.SettingsActivity_MembersInjector.inject(settingsActivity, loadingIndicatorProvider.get());
      return settingsActivity;
    }
  }

  /**
   * Only appModule and repositoryModule have setters. The other module fields stay null until
   * build() fills them with new default instances.
   */
  public static final class Builder {
    private PreferencesModule preferencesModule;

    private NotificationsModule notificationsModule;

    private NetworkModule networkModule;

    private com.zalmerix.di.SchedulerModule schedulerModule;

    private com.zalmerix.di.StorageModule storageModule;

    private com.zalmerix.app.di2.AppModule appModule;

    private com.zalmerix.di.RepositoryModule repositoryModule;

    private com.zalmerix.app.di2.AnalyticsModule analyticsModule;

    private Builder() {}

    /**
     * Checks and defaults the modules in a fixed order and then hands the Builder to the
     * constructor. For example, builder().build() with no modules set throws at the application
     * module check before any default is assigned.
     */
    public ApplicationComponent build() {
      // The application module has no default; without it, build() stops here with an
      // IllegalStateException naming the module class.
      if (this.appModule == null) {
        throw new IllegalStateException(com.zalmerix.app.di2.AppModule.class.getCanonicalName() + " must be set");
      }
      if (this.analyticsModule == null) {
        this.analyticsModule = new com.zalmerix.app.di2.AnalyticsModule();
      }
      if (this.networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (this.storageModule == null) {
        this.storageModule = new com.zalmerix.di.StorageModule();
      }
      // Checked after the analytics, network and storage defaults are assigned. If the repository
      // module is the only one missing, those defaults are already stored on the Builder when this
      // throws, and a later build() reuses them.
      if (this.repositoryModule == null) {
        throw new IllegalStateException(com.zalmerix.di.RepositoryModule.class.getCanonicalName() + " must be set");
      }
      if (this.preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (this.schedulerModule == null) {
        this.schedulerModule = new com.zalmerix.di.SchedulerModule();
      }
      if (this.notificationsModule == null) {
        this.notificationsModule = new NotificationsModule();
      }
      // The constructor reads the Builder's fields directly, so the modules held here become the
      // component's modules.
      return new AppComponent(this);
    }
    public Builder appModule(com.zalmerix.app.di2.AppModule appModule) {
      // Rejects null at once with a NullPointerException, so build() finds this field null only if
      // the setter was never called.
      this.appModule = Preconditions.checkNotNull(appModule);

      return this;
    }
    public Builder repositoryModule(com.zalmerix.di.RepositoryModule repositoryModule) {
      // Same null rejection as appModule; the repository module is the other module build()
      // requires.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);

      return this;
    }
  }
}
