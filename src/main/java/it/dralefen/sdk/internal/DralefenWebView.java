/*
 * Compound view that inflates the dralefen_web_view layout into itself and wraps a WebView with a
 * progress bar and back, forward, reload and share buttons. The child views are bound, JavaScript
 * and DOM storage enabled, the progress bar tinted, and the buttons and web clients wired only in
 * onFinishInflate, using the theme fetched in the constructors. Until then webView is null, and
 * loadUrl and onBackPressed do nothing. The listener receives share clicks with the current page
 * URL and the title of each finished page.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class DralefenWebView extends LinearLayout {

    /**
     * Assigned only in onFinishInflate; every member below that touches these views relies on that
     * having run.
     */
    ProgressBar progressBar;
    WebView webView;
    ViewGroup backButtonContainer;
    ViewGroup forwardButtonContainer;
    ViewGroup reloadButtonContainer;
    ViewGroup shareButtonContainer;
    /**
     * Last URL passed to loadUrl; back, forward and in-page navigation do not update it.
     */
    String currentUrl;
    DralefenWebViewListener listener;
    /**
     * Set in initView, before onFinishInflate reads its accent color.
     */
    DralefenThemeImpl theme;

    public DralefenWebView(Context context) {
        super(context);
        initView();
    }

    public DralefenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DralefenWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DralefenWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void setupNavigationButtons() {
        backButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        forwardButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        reloadButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        shareButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends webView.getUrl(), the page actually shown, which can differ from
                // currentUrl after navigation.
                if (listener != null) {
                    listener.onShareUrlClick(webView.getUrl());
                }
            }
        });
    }

    private void setupWebClients() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress updates make the bar visible again after onPageFinished hid it for the
                // previous page.
                if(progressBar.getVisibility() != VISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
                if (listener != null) {
                    listener.onPageTitleLoaded(view.getTitle());
                }
            }
        });
    }

    private void initView() {
        // Inflates the layout with this view as its parent, so the children become children of
        // this LinearLayout.
        inflate(getContext(), it.dralefen.sdk.R.layout.dralefen_web_view, this);
        theme = DralefenThemeImpl.getInstance();
    }

    public void loadUrl(String url) {
        if(webView == null) {
            return;
        }
        if(TextUtils.isEmpty(url)) {
            return;
        }
        // A repeat of the last requested URL is skipped even if the user has navigated away. For
        // example, loadUrl(A), tapping a link to B, then loadUrl(A) leaves B on screen.
        if(url.equals(currentUrl)) {
            return;
        }
        currentUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Returns true only when the WebView consumed the press by going back in its own history;
     * false tells the caller to handle it.
     */
    public boolean onBackPressed() {
        if(webView == null) {
            return false;
        }
        if(!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressBar = (ProgressBar) findViewById(it.dralefen.sdk.R.id.dralefenWebView_progressBar);
        backButtonContainer = (ViewGroup) findViewById(it.dralefen.sdk.R.id.dralefenWebView_viewGroup_back);
        forwardButtonContainer = (ViewGroup) findViewById(it.dralefen.sdk.R.id.dralefenWebView_viewGroup_forward);
        reloadButtonContainer = (ViewGroup) findViewById(it.dralefen.sdk.R.id.dralefenWebView_viewGroup_reload);
        shareButtonContainer = (ViewGroup) findViewById(it.dralefen.sdk.R.id.dralefenWebView_viewGroup_share);
        webView = (WebView) findViewById(it.dralefen.sdk.R.id.dralefenWebView_webView);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
        // Tints layer 1 of the progress drawable with the accent color; SRC_IN keeps that layer's
        // shape and replaces only its color.
        Drawable progressScreenDrawable = progressDrawable.getDrawable(1);
        progressScreenDrawable.setColorFilter(theme.getGlobalAccentColor(), PorterDuff.Mode.SRC_IN);

        // Wiring runs last because the listeners and clients use the views found above.
        setupNavigationButtons();
        setupWebClients();
    }

    public void setListener(DralefenWebViewListener listener) {
        this.listener = listener;
    }
}
