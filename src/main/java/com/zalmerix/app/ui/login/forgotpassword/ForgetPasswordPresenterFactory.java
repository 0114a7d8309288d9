/*
 * Produces ForgotPasswordPresenter instances by passing five provided dependencies to
 * ForgotPasswordProvider.provideForgotPasswordPresenter. The five are a SettingsUpdater,
 * ContactInfo, an EmailValidator, a NotEmptyValidatorSet and a SchedulerProvider. The static
 * providePresenter just builds this factory around the module and providers. get then goes through
 * createPresenter, which resolves each provider and builds a new presenter per call. The
 * Factory<SettingsUpdater> returned by ForgetPasswordFactory.provideForgetPasswordUseCase fits the
 * SettingsUpdater provider slot, since a Factory is a Provider.
 */
package com.zalmerix.app.ui.login.forgotpassword;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.zalmerix.di.SchedulerProvider;
import com.zalmerix.domain.contact.ContactInfo;
import com.zalmerix.domain.validation.sets.EmailValidator;
import com.zalmerix.domain.validation.sets.NotEmptyValidatorSet;
import com.zalmerix.domain.settings.SettingsUpdater;

public final class ForgetPasswordPresenterFactory implements Factory {
    private final ForgotPasswordModule.ForgotPasswordProvider module;

    private final Provider<SettingsUpdater> userProvider;

    private final Provider<ContactInfo> appProvider;

    private final Provider<EmailValidator> sessionProvider;

    private final Provider<NotEmptyValidatorSet> navigatorProvider;

    /**
     * Supplies the SchedulerProvider, which is the last argument to the module method.
     */
    private final Provider<SchedulerProvider> sessionProvider2;

    @Override
    public Object get() {
        return createPresenter();
    }

    public ForgetPasswordPresenterFactory(ForgotPasswordModule.ForgotPasswordProvider module,
                                          Provider<SettingsUpdater> userProvider,
                                          Provider<ContactInfo> appProvider, Provider<EmailValidator> sessionProvider,
                                          Provider<NotEmptyValidatorSet> navigatorProvider,
                                          Provider<SchedulerProvider> sessionProvider2) {
        this.module = module;
        this.userProvider = userProvider;
        this.appProvider = appProvider;
        this.sessionProvider = sessionProvider;
        this.navigatorProvider = navigatorProvider;
        this.sessionProvider2 = sessionProvider2;
    }

    public ForgotPasswordPresenter createPresenter() {
        // Each provider is asked once per call, so any reuse of instances must come from the
        // providers themselves. A null presenter throws NullPointerException with the message.
        return Preconditions.checkNotNull(
                module.provideForgotPasswordPresenter(userProvider.get(), appProvider.get(), sessionProvider.get(), navigatorProvider.get(), sessionProvider2.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Parameter names differ from the fields they land in: forgotPasswordProvider goes to
     * userProvider, emailProvider to sessionProvider and schedulerProvider to sessionProvider2.
     */
    public static Factory<ForgotPasswordPresenter> providePresenter(ForgotPasswordModule.ForgotPasswordProvider module,
                                                                Provider<SettingsUpdater> forgotPasswordProvider,
                                                                Provider<ContactInfo> appProvider,
                                                                Provider<EmailValidator> emailProvider,
                                                                Provider<NotEmptyValidatorSet> navigatorProvider,
                                                                Provider<SchedulerProvider> schedulerProvider) {
        return new ForgetPasswordPresenterFactory(module, forgotPasswordProvider, appProvider, emailProvider, navigatorProvider, schedulerProvider);
    }
}
