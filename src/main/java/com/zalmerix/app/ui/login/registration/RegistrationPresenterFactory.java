/*
 * Builds RegistrationPresenter instances by resolving eleven providers and calling
 * RegistrationModule.createPresenter, which then calls the presenter constructor. The constructor
 * only stores the module and providers. get and createPresenter resolve every provider on each
 * call, so nothing is cached here. The static provideRegistrationPresenter takes resolved values
 * instead of providers and calls the module directly.
 */
package com.zalmerix.app.ui.login.registration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.service.AuthenticationService;
import com.zalmerix.app.ui.login.biometric.CryptographyManager;
import com.zalmerix.app.ui.settings.factory.UserSettingsMapper;
import com.zalmerix.app.util.IdlingResourceHolder;
import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.contact.ContactInfo;
import com.zalmerix.domain.validation.sets.EmailValidator;
import com.zalmerix.domain.validation.sets.PasswordValidatorSet;
import com.zalmerix.domain.validation.sets.TrimmedNameValidatorSet;

public final class RegistrationPresenterFactory implements Factory {
    /**
     * Assigned only in the constructor, so the same module serves every call.
     */
    private RegistrationComponent.RegistrationModule module;

    private Provider<AnalyticsManager> analyticsManagerProvider;

    private Provider<UserSettingsManager> userSettingsManagerProvider;

    private Provider<CryptographyManager> cryptographyManagerProvider;

    private Provider<AuthenticationService> authenticationServiceProvider;

    private Provider<TrimmedNameValidatorSet> nameValidatorProvider;

    private Provider<EmailValidator> emailValidatorProvider;

    private Provider<PasswordValidatorSet> passwordValidatorProvider;

    private Provider<UserSettingsMapper> settingsModelMapperProvider;

    /**
     * Supplies ContactInfo, which the module passes on as the presenter's context argument.
     */
    private Provider<ContactInfo> emailManagerProvider;

    /**
     * Supplies the SchedulerProvider; the module reads only its IO scheduler from it.
     */
    private Provider<SchedulerProvider> schedulerProvider;

    private Provider<IdlingResourceHolder> idlingResourceProvider;

    /**
     * Each argument is stored as given. No provider is called until get or createPresenter runs.
     */
    public RegistrationPresenterFactory(RegistrationComponent.RegistrationModule module,
            Provider<AnalyticsManager> analyticsManagerProvider,
            Provider<UserSettingsManager> userSettingsManagerProvider,
            Provider<CryptographyManager> cryptographyManagerProvider,
            Provider<AuthenticationService> authenticationServiceProvider,
            Provider<TrimmedNameValidatorSet> nameValidatorProvider,
            Provider<EmailValidator> emailValidatorProvider,
            Provider<PasswordValidatorSet> passwordValidatorProvider,
            Provider<UserSettingsMapper> settingsModelMapperProvider,
            Provider<ContactInfo> emailManagerProvider,
            Provider<SchedulerProvider> schedulerProvider,
            Provider<IdlingResourceHolder> idlingResourceProvider) {
        this.module = module;
        this.analyticsManagerProvider = analyticsManagerProvider;
        this.userSettingsManagerProvider = userSettingsManagerProvider;
        this.cryptographyManagerProvider = cryptographyManagerProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
        this.nameValidatorProvider = nameValidatorProvider;
        this.emailValidatorProvider = emailValidatorProvider;
        this.passwordValidatorProvider = passwordValidatorProvider;
        this.settingsModelMapperProvider = settingsModelMapperProvider;
        this.emailManagerProvider = emailManagerProvider;
        this.schedulerProvider = schedulerProvider;
        this.idlingResourceProvider = idlingResourceProvider;
    }

    @Override
    public Object get() {
        return createPresenter();
    }

    public RegistrationPresenter createPresenter() {
        // Resolution follows the module's parameter order: analytics, user settings, cryptography,
        // authentication, the name, email and password validators, the mapper, contact info,
        // schedulers, then the idling resource. A provider that throws stops the build before the
        // module is called. A null presenter throws NullPointerException with the message.
        return Preconditions.checkNotNull(
                module.createPresenter(analyticsManagerProvider.get(), userSettingsManagerProvider.get(), cryptographyManagerProvider.get(), authenticationServiceProvider.get(), nameValidatorProvider.get(), emailValidatorProvider.get(), passwordValidatorProvider.get(), settingsModelMapperProvider.get(), emailManagerProvider.get(), schedulerProvider.get(), idlingResourceProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Arguments are passed by position in the order createPresenter expects, from the
     * AnalyticsManager right after module to the IdlingResourceHolder last. Unlike
     * createPresenter, this applies no null check to the result.
     */
    public static RegistrationPresenter provideRegistrationPresenter(RegistrationComponent.RegistrationModule module,
                                                                     AnalyticsManager common,
                                                                     UserSettingsManager presenter,
                                                                     CryptographyManager resultChecker,
                                                                     AuthenticationService dialogSource,
                                                                     TrimmedNameValidatorSet showPassword,
                                                                     EmailValidator showPasswordSource,
                                                                     PasswordValidatorSet imageUploader,
                                                                     UserSettingsMapper toolDispatch,
                                                                     ContactInfo schedulerProvider,
                                                                     SchedulerProvider authenticationDispatch,
                                                                     IdlingResourceHolder emailExists) {
        return module.createPresenter(common, presenter, resultChecker, dialogSource, showPassword, showPasswordSource, imageUploader, toolDispatch, schedulerProvider, authenticationDispatch, emailExists);
    }
}
