/*
 * Dagger subcomponent that injects the onboarding activity, the onboarding settings activity and
 * the gender and login page views. Its module only hands the hosting activity up to
 * ActivityModule, so each screen creates the subcomponent with itself as the argument.
 */
package com.zalmerix.app.ui.onboarding;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.ui.onboarding.settings.OnBoardingSettingsActivity;
import com.zalmerix.app.ui.onboarding.view.GenderOnBoardingView;
import com.zalmerix.app.ui.onboarding.view.LoginOnBoardingView;

import dagger.Module;
import dagger.Subcomponent;

@Subcomponent(modules = OnBoardingComponent.OnBoardingModule.class)
public interface OnBoardingComponent {
    void inject(OnBoardingActivity activity);

    void inject(OnBoardingSettingsActivity activity);

    void inject(GenderOnBoardingView genderOnboardingView);

    void inject(LoginOnBoardingView loginOnBoardingView);


    @Module
    class OnBoardingModule extends ActivityModule {
        public OnBoardingModule(BaseActivity baseActivity) {
            super(baseActivity);
        }
    }
}
