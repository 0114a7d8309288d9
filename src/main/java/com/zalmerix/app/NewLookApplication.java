/*
 * Starts the app process: onCreate builds the Dagger AppComponent, injects this object's @Inject
 * fields and then starts logging, analytics, auth, remote config, push and lifecycle observers.
 * The order matters because every later step reads fields that only buildComponent fills. onCreate
 * is final, so subclasses can only change the app module, through createAppModule. Anonymous
 * Firebase sign-in and the remote config fetch are asynchronous. Their callbacks report auth
 * results to analytics, and a successful fetch installs the Rx error hooks, registers for push
 * again and tracks the app opening.
 */
package com.zalmerix.app;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.HoldingManager;
import com.zalmerix.app.di.AppComponent;
import com.zalmerix.app.di.DaggerAppComponent;
import com.zalmerix.app.di2.AppModule2;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.lifecycleobservers.AppLifecycleObserver;
import com.zalmerix.app.service.lifecycleobservers.SilentLogoutSubscriber;
import com.zalmerix.app.util.AnimationPreferences;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.Module;
import com.zalmerix.external.RemoveSavedItemHandler;
import com.zalmerix.external.common.RepositoryModule;
import com.zalmerix.external.common.RxErrorHandler;
import com.zalmerix.external.repository.productdetail.ProductDetailRepository;
import com.zalmerix.external.repository.productlist.ProductListRepository;
import com.zalmerix.logging.Logger;
import com.zalmerix.logging.appender.FirebaseAppender;
import com.uber.rxdogtag.RxDogTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class NewLookApplication extends Application {

    static {
        // Runs once when the class loads, before onCreate, turning on AppCompat's support for
        // vector drawables loaded from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Inject
    RemoteConfig debugChecker;

    @Inject
    ProductDetailRepository productDetailRepository;
    @Inject
    ProductListRepository bagRepository;

    @Inject
    AnalyticsManager analyticsTracker;
    @Inject
    RepositoryModule featureFlags;
    @Inject
    Module dependencyGraph;
    @Inject
    PushNotificationsManager notificationHelper;
    @Inject
    SettingsStore domainComponent;
    @Inject
    AuthenticationService serviceHelper;
    @Inject
    SilentLogoutSubscriber sessionObserver;
    @Inject
    HoldingManager activityObserver;

    /**
     * Null until buildComponent runs in onCreate, so getAppComponent returns null before then.
     */
    private AppComponent appComponent;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Must come first: appComponent.inject fills the @Inject fields that
        // setupAnalyticsIfEnabled, initSubsystems and the async callbacks dereference.
        buildComponent();
        // Logger is set up before initAuthAndRemoteConfig starts the async calls whose callbacks
        // log through it.
        initLogger();
        initErrorReporting();
        setupAnalyticsIfEnabled();
        initSubsystems();
    }

    private void registerLifecycleObservers() {
        final List observers = new LinkedList<>();
        observers.add(sessionObserver);
        observers.add(activityObserver);

        final AppLifecycleObserver appObserver = new AppLifecycleObserver(observers);
        // The same observer receives both the process lifecycle events and the per-activity
        // callbacks.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appObserver);
        registerActivityLifecycleCallbacks(appObserver);
    }

    private void initErrorReporting() {
        // Its only effect is to turn on the bag animation preference through AnimationPreferences.
        new AnimationPreferences(this).enableBagAnimation();
    }

    private void initRxDogTag() {
        // Reached only from onRemoteConfigFetched, so neither RxDogTag nor RxErrorHandler is
        // installed until a fetch completes with task.isSuccessful() true. The handler install does not
        // depend on the flag.
        if (debugChecker.isRxdogTagsEnabled()) {
            RxDogTag.install();
        }
        RxErrorHandler.Companion.install();
    }

    private void initSubsystems() {
        injectMembers();
        initRepositories();
        initAuthAndRemoteConfig();
        setupNotifications();
        registerLifecycleObservers();
        // Runs last, after the lifecycle observers are registered: hands the stored app settings to
        // their observers.
        appComponent.settingsStore().clearSettings();
    }

    private void setupAnalyticsIfEnabled() {
        if (featureFlags.isEnabled()) {
            analyticsTracker.trackAppStart();
        }
    }

    private void setupNotifications() {
        // Also called from onRemoteConfigFetched, so registerForPush runs a second time after each
        // successful fetch.
        notificationHelper.registerForPush();
    }

    private void initAuthAndRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = appComponent.remoteConfig();
        FirebaseAuth firebaseAuth = appComponent.firebaseAuth();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(getApplicationContext());
        // Sign-in and the config fetch run at the same time; their listeners fire when each task
        // finishes, in no fixed order.
        firebaseAuth.signInAnonymously()
                .addOnSuccessListener(user -> onAuthSuccess(analytics, user))
                .addOnFailureListener(this::onAuthFailure);

        // addOnCompleteListener fires on failure as well as success, so onRemoteConfigFetched
        // checks the result itself.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onRemoteConfigFetched);
    }

    private void onAuthSuccess(FirebaseAnalytics analytics, AuthResult user) {
        // Ties Firebase Analytics events to the anonymous user's uid.
        analytics.setUserId(user.getUser().getUid());
        analyticsTracker.trackAuthenticationSuccess();
        Logger.debug("NewLookApplication", "Authentication: " + user.toString());
    }

    private void onAuthFailure(Exception e) {
        analyticsTracker.trackAuthenticationFailure();
        Logger.error("NewLookApplication", "Authentication Failed : " + e.getMessage());
    }

    private void onRemoteConfigFetched(Task<Boolean> task) {
        // On a failed fetch nothing runs: no Rx hooks, no second push registration and no open-app
        // tracking.
        if (task.isSuccessful()) {
            initRxDogTag();
            setupNotifications();
            notificationHelper.trackOpenApp();
        }
    }

    private void initLogger() {
        // Starts with no appenders and then adds a FirebaseAppender in a separate call.
        Logger.init(this, null, Collections.emptyList());
        final List appenders = new ArrayList<>();
        appenders.add(new FirebaseAppender());
        Logger.addAppenders(this, appenders);
    }

    /**
     * The cast requires the injected Module to also be a RemoveSavedItemHandler; any other
     * implementation throws ClassCastException during onCreate.
     */
    private void initRepositories() {
        ((RemoveSavedItemHandler) dependencyGraph).start();
    }

    public final AppComponent getAppComponent() {
        return appComponent;
    }

    private void buildComponent() {
        appComponent = DaggerAppComponent.builder()
                .appModule(createAppModule())
                .coreModule(new com.zalmerix.di.RepositoryModule(6324))
                .build();
        // Fills every @Inject field of this object; until this line they are all null.
        appComponent.inject(this);
    }

    /**
     * Called once from buildComponent; a subclass can override it to supply a different
     * AppModule2.
     */
    protected AppModule2 createAppModule() {
        return new AppModule2(this, ApiConfigProvider.provideApiConfig(this));
    }

    private void injectMembers() {
        // Registers the connectivity receiver with this Application as its context.
        appComponent.connectivityMonitor().registerReceiver(this);
    }

}
