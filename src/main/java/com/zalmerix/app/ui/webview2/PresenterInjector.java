/*
 * Assigns the WebViewPresenter straight into a WebViewFragment's presenter field.
 */
package com.zalmerix.app.ui.webview2;

public final class PresenterInjector {
    public static void setPresenter(WebViewFragment instance, WebViewPresenter webViewPresenter) {
        instance.presenter = webViewPresenter;
    }
}
