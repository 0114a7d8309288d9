/*
 * Base screen that connects each activity to the shared navigator presenter and network monitor
 * taken from the application's component. It applies the app-chosen locale to the base context and
 * offers helpers for network checks, navigation and the progress bar. onCreate attaches the
 * presenter, which calls back onNoConnectionFailure and showNoNetworkMessage to show snackbars,
 * and onDestroy detaches it. Each component lookup casts the application to NewLookApplication.
 */
package com.zalmerix.app.base.ui.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.base.ui.presenter.BaseNavigator;
import com.zalmerix.app.base.ui.view.widget.SnackbarKt;
import com.zalmerix.app.di.AppComponent;
import com.zalmerix.app.util.LocaleUtils;
import com.zalmerix.external.common.NetworkStateMonitor;
import com.tigerspike.newlook.R;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements BaseNavigator.PresenterView {

    private BaseNavigator presenter;
    private NetworkStateMonitor networkChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are fetched after super.onCreate and stay null until then, so checkNetwork
        // and isNetworkAvailable need onCreate to have run.
        presenter = ((NewLookApplication) getApplicationContext()).getAppComponent().baseNavigator();
        networkChecker = ((NewLookApplication) getApplicationContext()).getAppComponent().networkStateMonitor();
        presenter.attachView(this);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the locale comes from the incoming context and not from
        // any field of this activity.
        Locale locale = resolveLocale(newBase);
        Context localizedContext = LocaleUtils.createLocalizedContext(newBase, locale);
        super.attachBaseContext(localizedContext);
    }

    protected Locale resolveLocale(Context context) {
        return ((NewLookApplication) context.getApplicationContext()).getAppComponent().localeProvider().getLocale();
    }

    /**
     * Compares the app-chosen locale with the primary locale of the current resource
     * configuration. The activity is recreated only when the two languages differ, and the new
     * instance's attachBaseContext then applies the chosen locale.
     */
    public void recreateIfLocaleChanged() {
        Locale promoCodeLocale = resolveLocale(this);
        Locale deviceLocale = LocaleUtils.getPrimaryLocale(getResources().getConfiguration());

        if (!LocaleUtils.isSameLanguage(promoCodeLocale, deviceLocale)) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    public AppComponent getAppComponent() {
        return ((NewLookApplication) getApplication()).getAppComponent();
    }

    /**
     * Returns the same result as isNetworkAvailable, but also shows the no-network snackbar when
     * offline.
     */
    public boolean checkNetwork() {
        boolean connected = networkChecker.isConnected();
        if (!connected) showNoNetworkMessage();
        return connected;
    }

    /**
     * A plain check: unlike checkNetwork, nothing is shown when offline.
     */
    public boolean isNetworkAvailable() {
        return networkChecker.isConnected();
    }

    /**
     * Screens open another screen only from a resumed host that is not finishing.
     */
    public boolean canNavigate() {
        return !isFinishing() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    @Override
    public void onNoConnectionFailure() {
        SnackbarKt.showNoNetworkErrorDefault(this);
    }

    @Override
    public void showNoNetworkMessage() {
        SnackbarKt.showNoNetworkSnackBar(this, getString(R.string.no_network_connection));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is mapped to back, and every item returns true whether or not it was handled, so
        // the event is consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public void showProgress() {
        // A layout without a progress_bar view is ignored. bringToFront moves the bar to the top
        // of its parent's drawing order before it is shown.
        View progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        View progressBar = findViewById(R.id.progress_bar);
        if (progressBar != null) {
            // GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
            progressBar.setVisibility(View.GONE);
        }
    }

}
