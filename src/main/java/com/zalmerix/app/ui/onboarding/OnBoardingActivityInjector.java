/*
 * Sets each of the onboarding activity's two injected fields through its own static method,
 * writing the package-private fields directly from the same package.
 */
package com.zalmerix.app.ui.onboarding;

import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.ui.onboarding.presenter.OnboardingConnectivityPresenter;

public final class OnBoardingActivityInjector {
    public static void injectUserSettingsManager(OnBoardingActivity injectee, UserSettingsManager userSettingsManager) {
        injectee.userSettingsManager = userSettingsManager;
    }

    public static void injectPresenter(OnBoardingActivity injectee, OnboardingConnectivityPresenter presenter) {
        injectee.presenter = presenter;
    }
}
