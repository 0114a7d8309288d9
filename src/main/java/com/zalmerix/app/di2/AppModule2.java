/*
 * Binds app-wide services for Dagger from one NewLookApplication and one ApiSpec passed in at
 * construction: the application doubles as Application and Context, Firebase clients come from
 * their default instances, and managers and services are assembled from other bindings such as
 * RemoteConfig, SettingsStore and UserSettingsManager. Only EventBus, HoldingManager and
 * IdlingResourceHolder are marked @Singleton, so the component keeps one of each; every other
 * method builds a fresh object per request. Several bindings chain, for example
 * FirebaseRemoteConfig feeds RemoteConfig, which feeds AbTestManager, AppReviewsManager,
 * HoldingManager and the login controller.
 */
package com.zalmerix.app.di2;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import android.app.Application;
import android.content.Context;

import androidx.test.espresso.idling.CountingIdlingResource;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.zalmerix.app.AppConfig;
import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.base.ui.components.AbTestManager;
import com.zalmerix.app.base.ui.components.AppReviewsManager;
import com.zalmerix.app.base.ui.components.HoldingManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.components.VisualSearchManager;
import com.zalmerix.app.base.ui.presenter.BaseNavigator;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.remoteconfig.RemoteConfigImpl;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.BagService;
import com.zalmerix.app.service.CountryService;
import com.zalmerix.app.service.lifecycleobservers.SilentLogoutSubscriber;
import com.zalmerix.app.ui.deeplink.DeepLinkFactory;
import com.zalmerix.app.ui.deeplink.LinkResolver;
import com.zalmerix.app.ui.login.biometric.CryptographyManager;
import com.zalmerix.app.ui.login.biometric.LoginControllerFactory;
import com.zalmerix.app.util.AppIdentifierUtils;
import com.zalmerix.app.util.CountryResolver;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.app.util.LinkClassifier;
import com.zalmerix.app.util.WebUrlBuilder;
import com.zalmerix.data.holding.HoldingScreenStorageDto;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.contact.ContactInfo;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.EventBus;
import com.zalmerix.external.api.ApiSpec;
import com.zalmerix.external.common.Clock;
import com.zalmerix.external.common.LocaleProvider;
import com.zalmerix.external.common.LocaleProviderImpl;
import com.zalmerix.external.common.NetworkStateMonitor;
import com.zalmerix.external.common.SystemClock;
import com.zalmerix.external.repository.ValueStore;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;
import com.zalmerix.external.repository.authentication.login.AuthenticationRepository;
import com.zalmerix.external.repository.authentication.login.EmailManagerImpl;
import com.zalmerix.external.repository.authentication.register.RegisterRepository;
import com.zalmerix.external.repository.countries.CountriesRepository;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;
import com.tigerspike.newlook.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Module
public class AppModule2 {

    /**
     * Held for the module's lifetime and handed out both as Application and as Context.
     */
    private final NewLookApplication application;
    /**
     * Returned unchanged by provideExternalConfigInstance; this module never builds its own
     * ApiSpec.
     */
    private final ApiSpec externalConfig;

    public AppModule2(NewLookApplication application, ApiSpec externalConfig) {
        this.application = application;
        this.externalConfig = externalConfig;
    }

    @Provides
    Application provideApplication() {
        return application;
    }

    /**
     * Exposes the application object itself, not an activity, so every Context injected from this
     * module lives as long as the application.
     */
    @Provides
    Context provideContext() {
        return application;
    }

    /**
     * One bus per component, so every BaseNavigator built here receives the same bus.
     */
    @Provides
    @Singleton
    EventBus provideEventBus() {
        return new EventBus();
    }

    @Provides
    Clock provideClock() {
        return new SystemClock();
    }

    @Provides
    BaseNavigator provideBaseNavigator(EventBus eventBus,
                                  NetworkStateMonitor networkStateMonitor) {
        // BaseNavigator receives the RxAndroid main-thread scheduler directly rather than one from
        // SchedulerProvider.
        return new BaseNavigator(eventBus, AndroidSchedulers.mainThread(), networkStateMonitor);
    }

    @Provides
    LocaleProvider provideLocaleProvider() {
        return new LocaleProviderImpl();
    }

    @Provides
    ContactInfo provideEmailManager() {
        return new EmailManagerImpl();
    }

    @Provides
    CountryResolver provideCountryResolver(SettingsStore domainService) {
        return new CountryResolver(domainService);
    }

    /**
     * Scoped so the component holds one HoldingManager; its two ValueStore parameters are told
     * apart only by their type argument.
     */
    @Provides
    @Singleton
    HoldingManager provideHoldingManager(FirebaseAuth firebaseAuth,
                                      FirebaseFirestore firestore,
                                      FirebaseStorage storage,
                                      CountryResolver countryProvider,
                                      RemoteConfig remoteConfig,
                                      ValueStore<HoldingScreenStorageDto> storage2,
                                      ValueStore<String> storage3) {
        // Uses application.getApplicationContext() rather than an injected Context.
        return new HoldingManager(application.getApplicationContext(), firebaseAuth, firestore, storage, countryProvider, remoteConfig, storage2, storage3);
    }

    @Provides
    FirebaseFirestore provideFirestore() {
        // getInstance returns the default Firestore instance each time, so every consumer sees the
        // same client.
        return FirebaseFirestore.getInstance();
    }

    @Provides
    FirebaseStorage provideStorage() {
        return FirebaseStorage.getInstance();
    }

    @Provides
    FirebaseAuth provideFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    @Provides
    SilentLogoutSubscriber provideLifecycleObserver(Context context, FirebaseFirestore firestore, AuthenticationService sessionService, SchedulerProvider schedulers) {
        // Takes both IO and main-thread schedulers from SchedulerProvider, unlike BaseNavigator
        // and AppReviewsManager, which use AndroidSchedulers.mainThread() directly.
        return new SilentLogoutSubscriber(context, firestore, sessionService,
                schedulers.getIoScheduler(), schedulers.getMainThreadScheduler());
    }

    @Provides
    ApiSpec provideExternalConfigInstance() {
        // Returns the ApiSpec given to the constructor; if that was null, ExternalConfigFactory
        // throws on the first request.
        return externalConfig;
    }

    @Provides
    FirebaseRemoteConfig provideRemoteConfig() {
        // Each request reapplies settings and defaults to the same shared instance, since
        // getInstance returns the default FirebaseRemoteConfig.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetches are throttled to at most one per 3600 seconds, an hour; the returned Task is not
        // awaited.
        remoteConfig.setConfigSettingsAsync(
                new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600L)
                        .build()
        );
        // Defaults are loaded from the remote_config_defaults XML resource, again without waiting
        // for the Task to finish.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        return remoteConfig;
    }

    @Provides
    FirebaseInstallations provideInstallations() {
        return FirebaseInstallations.getInstance();
    }

    @Provides
    String provideAppIdentifier(Context context) {
        // Bound to plain String, so any unqualified String injected from this component receives
        // the app identifier.
        return AppIdentifierUtils.INSTANCE.getAppIdentifier(context);
    }

    @Provides
    @Singleton
    IdlingResourceHolder provideIdlingTracker() {
        // The counter is named Network_Call and debug counting is off; the @Singleton scope means
        // all users in the component increment and decrement one shared counter.
        return new IdlingResourceHolder(new CountingIdlingResource("Network_Call", false));
    }

    @Provides
    AppConfig provideAppConfig() {
        return new AppConfig();
    }

    @Provides
    RemoteConfig provideConfigStore(FirebaseRemoteConfig remoteConfig, UserSettingsManager settingsManager) {
        // RemoteConfigImpl pairs the Firebase config from provideRemoteConfig with
        // UserSettingsManager, so building it reruns that method's settings and defaults calls
        // each time.
        return new RemoteConfigImpl(remoteConfig, settingsManager);
    }

    @Provides
    AbTestManager provideAbTestManager(RemoteConfig config) {
        return new AbTestManager(config);
    }

    @Provides
    VisualSearchManager provideVisualSearchManager(UserSettingsManager settingsManager) {
        // Like HoldingManager, uses the application context from the held application instead of
        // the injected Context.
        return new VisualSearchManager(application.getApplicationContext(), settingsManager);
    }

    @Provides
    CryptographyManager provideLoginController(Context context, RemoteConfig remoteConfig) {
        // Delegates construction to LoginControllerFactory.create with the context and
        // RemoteConfig.
        return LoginControllerFactory.create(context, remoteConfig);
    }

    @Provides
    BagService provideBagService(NativeBagRepository bagRepository, AuthenticationService sessionService) {
        // Each BagService gets its own AuthenticationService, because provideSessionService is not
        // scoped.
        return new BagService(bagRepository, sessionService);
    }

    @Provides
    AuthenticationService provideSessionService(RegisterRepository registerRepository,
                                                NativeBagRepository bagRepository,
                                                SavedItemsRepository repository,
                                                SettingsStore domainService,
                                                AuthenticationRepository authenticationRepository,
                                                AuthenticationTokenRepository tokenRepository,
                                                SchedulerProvider schedulers) {
        // Only the IO scheduler is passed on; the main-thread scheduler of SchedulerProvider is
        // not used here.
        return new AuthenticationService(registerRepository, bagRepository,
                repository, domainService, authenticationRepository, tokenRepository, schedulers.getIoScheduler());
    }

    @Provides
    CountryService provideCountryService(UserSettingsManager settingsManager,
                                      CountriesRepository countriesRepository,
                                      LocaleProvider localeProvider) {
        return new CountryService(settingsManager, countriesRepository, localeProvider);
    }

    @Provides
    AppReviewsManager provideAppReviewsManager(SettingsStore domainService,
                                           RemoteConfig remoteConfig) {
        return new AppReviewsManager(domainService, remoteConfig, AndroidSchedulers.mainThread());
    }

    /**
     * Requires a DeepLinkFactory, which provideDeepLinkFactory builds from a WebUrlBuilder
     * as well.
     */
    @Provides
    LinkResolver provideScreenNavigator(WebUrlBuilder webUrlBuilder,
                                        DeepLinkFactory deepLinkFactory,
                                        UserSettingsManager userSettingsManager) {
        // The WebUrlBuilder given here and the one inside deepLinkFactory are requested
        // separately, so they are the same object only if WebUrlBuilder is scoped.
        return new LinkResolver(webUrlBuilder, deepLinkFactory, userSettingsManager);
    }

    @Provides
    LinkClassifier provideLinkClassifier(Context context) {
        return new LinkClassifier(context);
    }

    @Provides
    DeepLinkFactory provideDeepLinkFactory(WebUrlBuilder webUrlBuilder) {
        return new DeepLinkFactory(webUrlBuilder);
    }
}
