/*
 * Writes an AnalyticsManager and a SchedulerProvider into the matching fields of a
 * SignInToCheckOutDialog. Each setter touches one field, so they can run in any order.
 */
package com.zalmerix.app.ui.login.signin;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.di.SchedulerProvider;

public final class LoginPresenterInjector {
    public static void setDependency(SignInToCheckOutDialog instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void setSession(SignInToCheckOutDialog instance, SchedulerProvider schedulerProvider) {
        instance.schedulerProvider = schedulerProvider;
    }
}
