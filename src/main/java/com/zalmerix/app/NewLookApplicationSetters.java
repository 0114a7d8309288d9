/*
 * Static setters that write each @Inject field of a NewLookApplication directly, one method per
 * field. They give the same result as appComponent.inject for the matching field. They must live
 * in this package because the fields they write are package-private.
 */
package com.zalmerix.app;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.HoldingManager;
import com.zalmerix.app.notifications.PushNotificationsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.service.lifecycleobservers.SilentLogoutSubscriber;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.Module;
import com.zalmerix.external.common.RepositoryModule;
import com.zalmerix.external.repository.productdetail.ProductDetailRepository;
import com.zalmerix.external.repository.productlist.ProductListRepository;

/**
 * Has only static methods and is never instantiated; each setter overwrites its field with no null
 * check, so passing null clears a dependency that onCreate later uses.
 */
public final class NewLookApplicationSetters {
  /**
   * debugChecker is read in initRxDogTag to decide whether RxDogTag is installed.
   */
  public static void setDebugChecker(NewLookApplication instance, RemoteConfig debugChecker) {
    instance.debugChecker = debugChecker;
  }

  public static void setProductDetailRepository(NewLookApplication instance,
      ProductDetailRepository productDetailRepository) {
    instance.productDetailRepository = productDetailRepository;
  }

  public static void setBagRepository(NewLookApplication instance,
      ProductListRepository bagRepository) {
    instance.bagRepository = bagRepository;
  }

  public static void setAnalyticsTracker(NewLookApplication instance,
      AnalyticsManager analyticsTracker) {
    instance.analyticsTracker = analyticsTracker;
  }

  /**
   * featureFlags decides in setupAnalyticsIfEnabled whether app start is tracked.
   */
  public static void setFeatureFlags(NewLookApplication instance, RepositoryModule featureFlags) {
    instance.featureFlags = featureFlags;
  }

  /**
   * dependencyGraph must also be a RemoveSavedItemHandler, or the cast in initRepositories throws.
   */
  public static void setDependencyGraph(NewLookApplication instance, Module dependencyGraph) {
    instance.dependencyGraph = dependencyGraph;
  }

  public static void setNotificationHelper(NewLookApplication instance,
      PushNotificationsManager notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void setDomainComponent(NewLookApplication instance,
      SettingsStore domainComponent) {
    instance.domainComponent = domainComponent;
  }

  public static void setServiceHelper(NewLookApplication instance,
      AuthenticationService serviceHelper) {
    instance.serviceHelper = serviceHelper;
  }

  /**
   * sessionObserver and activityObserver are both handed to AppLifecycleObserver in
   * registerLifecycleObservers.
   */
  public static void setSessionObserver(NewLookApplication instance,
      SilentLogoutSubscriber sessionObserver) {
    instance.sessionObserver = sessionObserver;
  }

  public static void setActivityObserver(NewLookApplication instance,
      HoldingManager activityObserver) {
    instance.activityObserver = activityObserver;
  }
}
