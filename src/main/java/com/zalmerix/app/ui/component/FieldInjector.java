/*
 * Writes a presenter and an AuthWebViewTrace straight into a WebViewFragment's fields;
 * FragmentComponent calls both during injection, presenter first.
 */
package com.zalmerix.app.ui.component;

import com.zalmerix.app.trace.AuthWebViewTrace;

public final class FieldInjector {

    public static void injectPresenter(WebViewFragment webViewFragment, WebViewPresenter authWebViewPresenter) {
        webViewFragment.presenter = authWebViewPresenter;
    }

    public static void injectAuthWebViewTrace(WebViewFragment webViewFragment, AuthWebViewTrace authWebViewTrace) {
        webViewFragment.authWebViewTrace = authWebViewTrace;
    }
}
