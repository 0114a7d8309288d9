/*
 * Declares the injection target for WebViewFragment and a Dagger module that builds each
 * WebViewPresenter from the settings store and URL builder, always using the Android main-thread
 * scheduler.
 */
package com.zalmerix.app.ui.component

import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.settings.SettingsStore
import dagger.Module
import dagger.Provides
import io.reactivex.android.schedulers.AndroidSchedulers

interface WebViewComponent {

    fun inject(webViewFragment: WebViewFragment)

    @Module
    class WebViewModule() {
        @Provides
        fun providePresenter(
            settingsRepository: SettingsStore,
            webViewUtils: WebUrlBuilder
        ): WebViewPresenter {

            return WebViewPresenter(settingsRepository, webViewUtils, AndroidSchedulers.mainThread())
        }
    }
}
