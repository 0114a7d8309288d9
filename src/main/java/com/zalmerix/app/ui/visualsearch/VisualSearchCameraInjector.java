/*
 * Static helpers that each assign one dependency (analytics manager, visual search manager or user
 * settings manager) straight onto a field of a VisualSearchCameraActivity. Nothing here checks for
 * null or enforces the order of calls.
 */
package com.zalmerix.app.ui.visualsearch;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.components.VisualSearchManager;

public final class VisualSearchCameraInjector {

  public static void injectPrimaryDependency(VisualSearchCameraActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectSecondaryDependency(VisualSearchCameraActivity instance,
      VisualSearchManager visualSearchManager) {
    instance.visualSearchManager = visualSearchManager;
  }

  public static void injectTertiaryDependency(VisualSearchCameraActivity instance,
      UserSettingsManager userSettingsManager) {
    instance.userSettingsManager = userSettingsManager;
  }
}
