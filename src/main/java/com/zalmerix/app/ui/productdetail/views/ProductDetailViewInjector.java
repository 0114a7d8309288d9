/*
 * Static helpers that write injected dependencies into ProductDetailView's package-visible fields,
 * one field per method. Several method names do not match what they assign, so check the field
 * each one sets before changing either side.
 */
package com.zalmerix.app.ui.productdetail.views;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.app.ui.productdetail.ProductDetailPresenter;
import com.zalmerix.app.ui.productdetail.shopthelook.ShopTheLookPagerAdapter;
import com.zalmerix.app.util.WebUrlBuilder;
import com.zalmerix.domain.settings.SettingsStore;

public final class ProductDetailViewInjector {
    public static void injectAnalyticsManager(ProductDetailView instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }

    public static void injectDetailPresenter(ProductDetailView instance, ProductDetailPresenter detailPresenter) {
        instance.presenter = detailPresenter;
    }

    /**
     * Despite its name, this method assigns a WebUrlBuilder to the webviewutils field.
     */
    public static void injectUserSettings(ProductDetailView instance, WebUrlBuilder webUrlBuilder) {
        instance.webviewutils = webUrlBuilder;
    }

    /**
     * The Provider itself is stored, so the view can ask it for a StoreLocatorWebClient at use
     * time rather than receiving one at injection.
     */
    public static void injectWebViewDialogProvider(ProductDetailView instance, javax.inject.Provider<StoreLocatorWebClient> webViewDialogProvider) {
        instance.webViewDialogProvider = webViewDialogProvider;
    }

    /**
     * The SettingsStore ends up in the field named settingsRepository.
     */
    public static void injectRepository(ProductDetailView instance, SettingsStore settingsStore) {
        instance.settingsRepository = settingsStore;
    }

    /**
     * Despite the method name, this method assigns the ShopTheLookPagerAdapter to
     * shopTheLookProductsAdapter.
     */
    public static void injectNavigator(ProductDetailView instance, ShopTheLookPagerAdapter shopTheLookPagerAdapter) {
        instance.shopTheLookProductsAdapter = shopTheLookPagerAdapter;
    }

    public static void injectRemoteConfig(ProductDetailView instance, RemoteConfig remoteConfig) {
        instance.remoteConfigValues = remoteConfig;
    }
}
