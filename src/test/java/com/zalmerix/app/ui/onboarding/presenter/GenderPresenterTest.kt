package com.zalmerix.app.ui.onboarding.presenter

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.di.PreferencesModule
import com.zalmerix.di.RepositoryModule
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.external.common.LocaleProviderImpl
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The onboarding gender page's presenter over the settings stores as the app joins them. The
 * Application is not in the build yet (it waits for the tab host), hence the plain one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GenderPresenterTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun settingsManager(): UserSettingsManager {
        val preferences = PreferencesModule()
        val store = RepositoryModule(1).provideSettingsRepository(
            preferences.provideSettingsPreferences(context, Gson()),
            preferences.provideAppSettingsPreferences(context, Gson()),
            SettingsMapper()
        )
        return UserSettingsManager(store, LocaleProviderImpl())
    }

    private class GenderPage : GenderPresenter.GenderView {
        val genders: PublishSubject<Gender> = PublishSubject.create()
        var movedOn = false
        override fun navigateToNextScreen() { movedOn = true }
        override fun showSettings(userSettings: UserSettings) {}
        override fun advanceToNextPage() {}
        override fun showProgress() {}
        override fun genderSelections(): Observable<Gender> = genders
        override fun continueClicks(): Observable<Any> = Observable.never()
        override fun skipClicks(): Observable<Any> = Observable.never()
    }

    @Test
    fun choosingAGenderSavesItAndMovesOn() {
        val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsManager::class.java)) { _, _, _ -> null } as AnalyticsManager
        val manager = settingsManager()
        val presenter = GenderPresenter(analytics, RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), manager), manager)
        val page = GenderPage()
        presenter.attachView(page)

        page.genders.onNext(Gender.MALE)

        assertEquals(Gender.MALE, settingsManager().settings.gender)
        assertTrue(page.movedOn)
    }
}
