/*
 * The layer's page URL arrives through the inherited viewModel's text observable while the
 * fragment is resumed. Each new value is loaded into the web view found in onViewCreated. The
 * fragment registers itself as that view's listener, so page titles and share clicks come back
 * here and are passed on to layerListener.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;

import it.dralefen.sdk.R;

/**
 * Shows a result detail page in a DralefenWebView and passes page titles and share requests on to
 * layerListener.
 */
public class DralefenWebViewLayerFragment extends DralefenBaseLayerFragment implements DralefenWebViewListener {

    DralefenWebView webView;

    @Override
    public void onAttach(Context context) {
        // Clears any title left by an earlier layer until the page reports its own.
        super.onAttach(context);
        if (layerListener != null){
            layerListener.onTitleUpdate(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        return webView.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dralefen_web_view_layer, container, false);
    }

    @Override
    public void onPageTitleLoaded(String title) {
        if (layerListener != null){
            layerListener.onTitleUpdate(title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscription in onResume, so URLs are only loaded while the fragment is
        // resumed, after webView has been assigned.
        if (viewModel instanceof TextViewModel) {
            TextViewModel textViewModel = (TextViewModel) viewModel;
            textViewModel.getText().removeObserver(urlObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel instanceof TextViewModel) {
            TextViewModel textViewModel = (TextViewModel) viewModel;
            textViewModel.getText().addObserver(urlObserver);
        }
    }

    @Override
    public String getLayerId() {
        return "dralefen.layer.default.result_detail";
    }

    /**
     * Registered in onResume; each changed text value is treated as a URL and loaded into webView.
     */
    private DralefenViewModelObserver<String> urlObserver = new DralefenViewModelObserver<String>() {

        void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void onChanged(String s) {
            loadUrl(s);
        }
    };

    @Override
    public void onShareUrlClick(String url) {
        // Returns without sharing when the fragment is not attached, because the share intent
        // needs an activity.
        if (getActivity() == null) {
            return;
        }
        ShareCompat.IntentBuilder.from(getActivity())
                .setText((CharSequence)url)
                .setType("text/plain")
                .startChooser();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.dralefenWebViewLayer_dralefenWebView);
        webView.setListener(this);
    }
}
