/*
 * Writes the presenter straight into GenderOnBoardingView's package-visible field, so injection
 * needs no setter.
 */
package com.zalmerix.app.ui.onboarding.view;

import com.zalmerix.app.ui.onboarding.presenter.GenderPresenter;

public final class GenderOnBoardingViewInjector {
    public static void injectPresenter(GenderOnBoardingView instance, GenderPresenter presenter) {
        instance.presenter = presenter;
    }
}
