/*
 * Declares the Dagger subcomponent that injects RegistrationView, with a nested module bound to a
 * BaseActivity through ActivityModule. Its single provider method gathers analytics, user
 * settings, cryptography, authentication, three validators, a settings mapper, contact info,
 * schedulers and an idling resource. It passes them all to the RegistrationPresenter constructor.
 */
package com.zalmerix.app.ui.login.registration;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.ui.login.biometric.CryptographyManager;
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.contact.ContactInfo;
import com.zalmerix.domain.validation.sets.EmailValidator;
import com.zalmerix.domain.validation.sets.PasswordValidatorSet;
import com.zalmerix.domain.validation.sets.TrimmedNameValidatorSet;

@Subcomponent(modules = RegistrationComponent.RegistrationModule.class)
public interface RegistrationComponent {
    void inject(RegistrationView registrationView);
    @Module
    class RegistrationModule extends ActivityModule {

        public RegistrationModule(BaseActivity activity) {
            super(activity);
        }

        /**
         * The argument order here differs from the constructor's, where the authentication service
         * comes ahead of the user settings and cryptography managers. Reordering either list means
         * checking the other.
         */
        @Provides
        RegistrationPresenter createPresenter(AnalyticsManager analyticsManager, UserSettingsManager userSettingsManager,
                                              CryptographyManager cryptographyManager,
                                              AuthenticationService authenticationService,
                                              TrimmedNameValidatorSet nameValidator,
                                              EmailValidator emailValidator,
                                              PasswordValidatorSet passwordValidator,
                                              UserSettingsMapper settingsModelMapper, ContactInfo context,
                                              SchedulerProvider schedulerProvider,
                                              IdlingResourceHolder idlingResource) {
            // The presenter gets the IO scheduler from SchedulerProvider and, as a separate
            // argument, AndroidSchedulers.mainThread(). The main-thread scheduler is fixed here
            // rather than read from SchedulerProvider.
            return new RegistrationPresenter(analyticsManager,
                    authenticationService, userSettingsManager, cryptographyManager, nameValidator,
                    emailValidator, passwordValidator, settingsModelMapper, context,
                    schedulerProvider.getIoScheduler(), AndroidSchedulers.mainThread(), idlingResource);
        }
    }
}
