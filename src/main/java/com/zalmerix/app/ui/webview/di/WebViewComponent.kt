/*
 * Declares the injection entry point for WebViewFragment and a Dagger module that builds its
 * presenter from the analytics manager and URL builder, fixing its scheduler to the Android main
 * thread.
 */
package com.zalmerix.app.ui.webview.di

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.ui.webview2.WebViewFragment
import com.zalmerix.app.ui.webview2.WebViewPresenter
import com.zalmerix.app.util.WebUrlBuilder
import dagger.Module
import dagger.Provides
import io.reactivex.android.schedulers.AndroidSchedulers

interface WebViewComponent {

    fun inject(target: WebViewFragment)

    @Module
    class WebViewModule {

        @Provides
        public fun providePresenter(analyticsManager: AnalyticsManager, webViewUtils: WebUrlBuilder): WebViewPresenter {
            return WebViewPresenter(analyticsManager, webViewUtils, AndroidSchedulers.mainThread())
        }

    }
}
