/*
 * Builds the Dagger subcomponent that injects a LoginView. Its module is created with the hosting
 * activity and passes it to ActivityModule. It assembles the LoginPresenter from dependencies
 * resolved in the parent graph. Background work runs on the scheduler provider's IO scheduler, and
 * results are delivered on the Android main thread.
 */
package com.zalmerix.app.ui.login

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.domain.contact.ContactInfo
import com.zalmerix.domain.validation.sets.EmailValidator
import com.zalmerix.domain.validation.sets.NameValidatorSet
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * LoginView obtains this component through appComponent.loginComponent(LoginModule) and injects its
 * presenter from it.
 */
@Subcomponent(modules = [LoginComponent.LoginModule::class])
interface LoginComponent {

	fun inject(loginView: LoginView)

	/**
	 * Gets a new instance for each injection, built around the activity that hosts the login view.
	 */
	@Module
	class LoginModule(activity: BaseActivity) : ActivityModule(activity) {

		// Maps each graph dependency onto the presenter's named constructor arguments. Only the IO
		// scheduler comes from SchedulerProvider, while the results scheduler is fixed to
		// AndroidSchedulers.mainThread(), so replacing SchedulerProvider leaves result delivery on
		// the main thread.
		@Provides
		fun provideLoginPresenter(analyticsManager: AnalyticsManager,
								  authenticationService: AuthenticationService,
								  emailValidator: EmailValidator,
								  passwordValidator: NameValidatorSet,
								  emailManager: ContactInfo,
								  cryptographyManager: CryptographyManager,
								  networkIdlingResource: IdlingResourceHolder,
								  pushNotificationsManager: PushNotificationsManager,
								  schedulerProvider: SchedulerProvider): LoginPresenter =
				LoginPresenter(analyticsManager = analyticsManager,
						authenticationService = authenticationService,
						emailManager = emailManager,
						cryptographyManager = cryptographyManager,
						emailValidator = emailValidator,
						passwordValidator = passwordValidator,
						networkIdlingResource = networkIdlingResource,
						pushNotificationsManager = pushNotificationsManager,
						ioScheduler = schedulerProvider.getIoScheduler(),
						resultsScheduler = AndroidSchedulers.mainThread())

	}
}
