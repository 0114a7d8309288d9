/*
 * Builds the dependency graph for the forgot-password screen. The provider module extends
 * ActivityModule with the activity it is given, so its activity-level bindings are available here.
 * The repository is exposed as a SettingsUpdater, and the presenter receives it along with the
 * contact info, both validators, an IO scheduler, and the Android main-thread scheduler, in that
 * order.
 */
package com.zalmerix.app.ui.login.forgotpassword

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.contact.ContactInfo
import com.zalmerix.domain.validation.sets.EmailValidator
import com.zalmerix.domain.validation.sets.NotEmptyValidatorSet
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.domain.settings.SettingsUpdater
import com.zalmerix.external.api.ForgotPasswordApi
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.repository.forgotpassword.ForgotPasswordRepository
import com.zalmerix.external.repository.forgotpassword.HeaderExceptionMapper
import dagger.Module
import dagger.Provides
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Despite its name, this is a subcomponent. ForgetPasswordView builds it through
 * forgotPasswordModule with a provider bound to its activity.
 */
@dagger.Subcomponent(modules = [ForgotPasswordModule.ForgotPasswordProvider::class])
interface ForgotPasswordModule {

    fun inject(forgotPassword: ForgetPasswordView)

    @Module
    class ForgotPasswordProvider(activity: BaseActivity) : ActivityModule(activity) {

        // Binds SettingsUpdater to a ForgotPasswordRepository built from settings storage, the
        // connectivity monitor, the API, and the header exception mapper. This binding is what the
        // presenter provider below receives.
        @Provides
        fun provideForgotPasswordRepository(
            settingsRepository: SettingsStore,
            networkStateProvider: ConnectivityMonitor,
            forgotPasswordEndpoint: ForgotPasswordApi,
            exceptionManager: HeaderExceptionMapper
        ): SettingsUpdater =
            ForgotPasswordRepository(settingsRepository, networkStateProvider, forgotPasswordEndpoint, exceptionManager)

        // Takes the IO scheduler from the SchedulerProvider but the main-thread scheduler directly
        // from AndroidSchedulers.
        @Provides
        fun provideForgotPasswordPresenter(
            forgotPasswordRepository: SettingsUpdater,
            emailManager: ContactInfo,
            emailValidator: EmailValidator,
            textValidator: NotEmptyValidatorSet,
            schedulerProvider: SchedulerProvider
        ): ForgotPasswordPresenter = ForgotPasswordPresenter(forgotPasswordRepository, emailManager, emailValidator, textValidator,
            schedulerProvider.getIoScheduler(), AndroidSchedulers.mainThread())
    }
}
