/*
 * Builds a SettingsUpdater by delegating to
 * ForgotPasswordProvider.provideForgotPasswordRepository. That method takes four dependencies
 * pulled from providers: a SettingsStore, a ConnectivityMonitor, a ForgotPasswordApi and a
 * HeaderExceptionMapper. The static provideForgetPasswordUseCase only wraps the module and
 * providers in a new factory. Each later get call runs createUseCase and builds a new result.
 */
package com.zalmerix.app.ui.login.forgotpassword;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.domain.settings.SettingsUpdater;
import com.zalmerix.external.api.ForgotPasswordApi;
import com.zalmerix.external.common.ConnectivityMonitor;
import com.zalmerix.external.repository.forgotpassword.HeaderExceptionMapper;

public final class ForgetPasswordFactory implements Factory {

    /**
     * Module whose provideForgotPasswordRepository does the actual construction; being final,
     * every call goes to this same instance.
     */
    private final ForgotPasswordModule.ForgotPasswordProvider module;

    private final Provider<SettingsStore> userProvider;

    private final Provider<ConnectivityMonitor> appProvider;

    private final Provider<ForgotPasswordApi> sessionProvider;

    private final Provider<HeaderExceptionMapper> repositoryProvider;

    @Override
    public Object get() {
        return createUseCase();
    }

    public ForgetPasswordFactory(
            ForgotPasswordModule.ForgotPasswordProvider module,
            Provider<SettingsStore> userProvider,
            Provider<ConnectivityMonitor> appProvider,
            Provider<ForgotPasswordApi> sessionProvider,
            Provider<HeaderExceptionMapper> repositoryProvider) {
        this.module = module;
        this.userProvider = userProvider;
        this.appProvider = appProvider;
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
    }

    /**
     * Providers are read in the module method's parameter order: SettingsStore,
     * ConnectivityMonitor, ForgotPasswordApi, HeaderExceptionMapper. A null result throws
     * NullPointerException with the message.
     */
    public SettingsUpdater createUseCase() {
        return Preconditions.checkNotNull(
                module.provideForgotPasswordRepository(
                        userProvider.get(), appProvider.get(), sessionProvider.get(), repositoryProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Returns the factory itself, so no dependency is resolved until get is called on it.
     */
    public static Factory<SettingsUpdater> provideForgetPasswordUseCase(ForgotPasswordModule.ForgotPasswordProvider module,
                                                               Provider<SettingsStore> userProvider,
                                                               Provider<ConnectivityMonitor> appProvider,
                                                               Provider<ForgotPasswordApi> sessionProvider,
                                                               Provider<HeaderExceptionMapper> repositoryProvider) {
        return new ForgetPasswordFactory(module, userProvider, appProvider, sessionProvider, repositoryProvider);
    }
}
