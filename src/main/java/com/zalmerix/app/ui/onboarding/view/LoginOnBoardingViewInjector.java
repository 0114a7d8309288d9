/*
 * Writes the presenter straight into LoginOnBoardingView's package-visible field, so injection
 * needs no setter.
 */
package com.zalmerix.app.ui.onboarding.view;

import com.zalmerix.app.ui.onboarding.presenter.LoginOptionsPresenter;

public final class LoginOnBoardingViewInjector {
    public static void injectPresenter(LoginOnBoardingView instance, LoginOptionsPresenter presenter) {
        instance.presenter = presenter;
    }
}
