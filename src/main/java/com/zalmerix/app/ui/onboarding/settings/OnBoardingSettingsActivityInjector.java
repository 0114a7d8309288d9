/*
 * Writes the injected presenter straight into the activity's package-private field.
 */
package com.zalmerix.app.ui.onboarding.settings;

public final class OnBoardingSettingsActivityInjector {
    public static void injectPresenter(OnBoardingSettingsActivity injectee, OnBoardingSettingsPresenter presenter) {
        injectee.presenter = presenter;
    }
}
