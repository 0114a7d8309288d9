/*
 * Hosts one settings screen per launch, picked by the integer FRAGMENT_TYPE extra: language,
 * country, gender, notifications, visual search or a web page. onCreate injects dependencies,
 * binds views, attaches the presenter and fixes the type. Each onResume asks the presenter for
 * settings, and showUserSettings then either requests a country or language list, which comes back
 * through renderList, or adds a layout or web fragment itself. Item picks and the use-my-location
 * button go back to the presenter, and the view methods implemented for it show warning dialogs,
 * error dialogs or a retry view. Progress is shown before presenter requests and hidden once a
 * fragment is added or a dialog or error appears.
 */
package com.zalmerix.app.ui.settings.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.zalmerix.app.base.ui.factory.BaseNavigatorContract;
import com.zalmerix.app.base.ui.components.ToolbarHelper;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.base.ui.view.helper.DialogManager;
import com.zalmerix.app.di2.AppModule;
import com.zalmerix.app.remoteconfig.BrexitMessageModel;
import com.zalmerix.app.ui.settings.CountrySettingsPresenter;
import com.zalmerix.app.ui.settings.inject.SettingsActivityComponent;
import com.zalmerix.app.ui.settings.view.fragment.SettingsLayoutFragment;
import com.zalmerix.app.ui.settings.view.fragment.SettingsSelectFragment;
import com.zalmerix.app.ui.webview.WebViewConfig;
import com.zalmerix.app.ui.webview2.WebViewFragment;
import com.zalmerix.domain.data.settings.UserSettings;
import com.zalmerix.domain.exception.NotImplementedException;
import com.tigerspike.newlook.R;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UnknownFormatConversionException;

import javax.inject.Inject;

import kotlin.Pair;

public class SettingsActivity extends BaseActivity
        implements CountrySettingsPresenter.CountrySettingsScreen, SettingsSelectFragment.ItemSelectionListener, SettingsSelectFragment.UseMyLocationListener {

    /**
     * These values must match what convertIntToSettingsType returns, because callers pass them
     * as the FRAGMENT_TYPE extra.
     */
    private static final int TYPE_LANGUAGE = 0;
    /**
     * Types are compared by value in every switch below, so each constant must stay distinct and
     * within 0 to 5.
     */
    private static final int TYPE_COUNTRY = 1;
    private static final int TYPE_GENDER = 2;
    private static final int TYPE_NOTIFICATIONS = 3;
    private static final int TYPE_VISUAL_SEARCH = 4;
    private static final int TYPE_BREXIT_WEBVIEW = 5;
    /**
     * Only renderError and showErrorDialog test for this code; any other code gets the generic
     * connection error.
     */
    private static final int ERROR_LOCATION = 983;
    private static final String HELP_CENTER_URL = "navigation://app/helpcenter";

    /**
     * Left package-private so SettingsActivityInjector, called through injectDependencies, can
     * assign them.
     */
    @Inject BaseNavigatorContract navigator;
    @Inject ToolbarHelper toolbarHelper;
    @Inject CountrySettingsPresenter presenter;
    @Inject DialogManager dialogHelper;

    /**
     * Filled by SettingsActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.appbar) AppBarLayout mAppbarLayout;

    /**
     * Null until showUserSettings runs; onItemSelected, selectedIndex and onLocationSuccess read
     * it and so depend on settings having loaded first.
     */
    private UserSettings userSettings;
    /**
     * Set once in onCreate from the extra and never changed, so every switch sees the same screen
     * type for the activity's lifetime.
     */
    private int fragmentType;
    /**
     * Handed to the presenter through updateCountryPreferenceByCode. onLocationSuccess passes it
     * a pair of the current language code and the detected code.
     */
    private final io.reactivex.subjects.PublishSubject<Pair<String, String>> languageSubject = io.reactivex.subjects.PublishSubject.create();
    /**
     * Read only by the web view branch of showUserSettings; null when the activity was not started
     * through startSettingsWithUrl.
     */
    private String webUrl;
    public static final String FRAGMENT_TYPE = "FRAGMENT_TYPE";
    public static final String WEB_URL = "WEB_URL";

    public static void startSettings(Activity activity, int type) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        // With CLEAR_TOP, an existing SettingsActivity in the task is reused and the activities
        // above it are closed instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SettingsActivity.FRAGMENT_TYPE, type);
        activity.startActivity(intent);
    }

    public static void startSettingsWithUrl(Activity activity, int type, String webUrl){
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.putExtra(SettingsActivity.FRAGMENT_TYPE, type);
        // Unlike the other two starters no CLEAR_TOP flag is set, so a new instance is always
        // stacked.
        intent.putExtra(SettingsActivity.WEB_URL, webUrl);
        activity.startActivity(intent);
    }

    /**
     * The caller gets RESULT_OK only when the screen is left through goBack.
     */
    public static void startSettingsForResult(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(SettingsActivity.FRAGMENT_TYPE, type);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and setContentView so that toolbarHelper, presenter
        // and dialogHelper are set before anything below calls them.
        injectDependencies();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView: the required toolbar and app bar views are looked up
        // in the inflated layout, and a missing one makes binding throw.
        ButterKnife.bind(this);
        toolbarHelper.ensureToolbar();
        presenter.attachView(this);

        // A missing extra yields -1, which convertIntToSettingsType rejects with
        // UnknownFormatConversionException. Every start must therefore pass a type from 0 to 5.
        fragmentType = convertIntToSettingsType(getIntent().getIntExtra(FRAGMENT_TYPE, -1));
        webUrl = getIntent().getStringExtra(WEB_URL);

        setupToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Gender options are built locally from string resources, so that screen loads even
        // offline; every other type shows the retry view when there is no connection.
        if (presenter.isConnected() || fragmentType == TYPE_GENDER) presenter.loadSettings();
        else showRetry();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Every menu item, including the toolbar's back arrow, leaves the screen with RESULT_OK.
        goBack();
        return true;
    }

    // Interface implementations

    @Override
    public void showUserSettings(final UserSettings settings) {
        userSettings = settings;
        boolean isConnected = presenter.isConnected();
        // Each branch except gender does nothing when offline, leaving the progress shown until
        // some other call hides it.
        switch (getFragmentType()) {
            case TYPE_BREXIT_WEBVIEW:
                if(isConnected) showWebPage(webUrl);
                break;
            case TYPE_COUNTRY:
                if (isConnected) {
                    presenter.loadCountries(userSettings.getLanguage().code);
                }
                break;
            case TYPE_LANGUAGE:
                if (isConnected) {
                    presenter.loadLanguages(userSettings.getLanguage().code, settings.getCountryISOCode());
                }
                break;
            case TYPE_GENDER:
                // The gender list is built by filterItems, so an empty list is enough to start
                // renderList.
                List<String> emptyList = new ArrayList<>();
                renderList(emptyList);
                break;
            case TYPE_NOTIFICATIONS:
                if (isConnected) {
                    showNotificationSettings();
                }
                break;
            case TYPE_VISUAL_SEARCH:
                if (isConnected) {
                    showVisualSearchSettings();
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public Observable<Pair<String, String>> updateCountryPreferenceByCode() {
        return languageSubject;
    }

    @Override
    public void renderList(final List<String> list) {

        // A new instance is built before the duplicate check; if a visible one already exists this
        // instance is simply discarded.
        final SettingsSelectFragment settingsSelectFragment = SettingsSelectFragment.newInstance(fragmentType == TYPE_COUNTRY);

        String fragmentTag = settingsSelectFragment.getClass().getName();

        Fragment alreadyAddedFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // A visible list fragment means the screen is already shown, for example on a later
        // onResume, so only the progress is hidden.
        if (alreadyAddedFragment != null && alreadyAddedFragment.isVisible()) {
            setLoading(false);
            return;
        }
        final List<String> filteredItems = filterItems(list);
        // For gender the input list is replaced: ["Womens", "Mens"] with the selection at the
        // stored gender's ordinal.
        settingsSelectFragment.updateItems(filteredItems, selectedIndex(filteredItems));

        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_settings_content, settingsSelectFragment, fragmentTag)
                .commit();

        // Running the transaction now attaches the fragment before the progress is hidden and the
        // page view is tracked.
        getSupportFragmentManager().executePendingTransactions();
        setLoading(false);
        trackScreen(getFragmentType());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void goBack() {
        // The result is set before onBackPressed finishes the activity so the caller started with
        // startSettingsForResult receives it.
        setResult(Activity.RESULT_OK);
        onBackPressed();
    }

    @Override
    public void showContent() {
        dialogHelper.dismiss();
    }

    @Override
    public void setLoading(final boolean shouldLoad) {

        if (shouldLoad) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    @Override
    public void renderError(final int errorCode, final Object... args) {

        // Progress is hidden first so the dialog is not left behind a spinner.
        setLoading(false);
        int message, title;

        // Example: renderError(983) shows the location error text under the no-network header,
        // while any other code shows the connection error text and title.
        switch (errorCode) {
            case ERROR_LOCATION:
                message = R.string.settings_location_error;
                title = R.string.no_network_state_empty_screen_header;
                break;
            default:
                message = R.string.alert_no_network_connection_message;
                title = R.string.generic_connection_error_title;
        }

        showErrorDialog(errorCode, message, title);
    }

    @Override
    public void onItemSelected(final int position, final String itemText) {

        // Progress stays on until the presenter answers; for types other than gender and country
        // nothing is requested.
        setLoading(true);

        switch (getFragmentType()) {
            case TYPE_GENDER:
                presenter.setGender(userSettings, position);
                break;
            case TYPE_COUNTRY:
                // A null language skips the country check altogether.
                if(userSettings.getLanguage() != null) {
                    if (presenter.isBrexitCountryChangeEnabled()) {
                        presenter.checkBrexitChange(userSettings.getLanguage().code, itemText);
                    } else {
                        presenter.checkBagWarning(userSettings.getLanguage().code, itemText);
                    }
                    AppModule.clearGlideMemoryInBackground(this);
                }
                break;
            default:
                // not relevant
                break;
        }
    }

    @Override
    public void showUpdateBagWarning(String languageCode, String countryName, boolean isBagEmpty) {
        // When isBagEmpty is true, the country is updated at once with no warning. Otherwise
        // the update runs only through the dialog's callback.
        if (isBagEmpty) {
            presenter.updateCountry(languageCode, countryName);
        } else {
            // Progress is hidden while the user reads the dialog, and applyCountryChange shows it
            // again if the change is confirmed.
            setLoading(false);
            dialogHelper.showSingleButtonDialog(
                    R.string.settings_dialog_warning_for_changing_country_title,
                    R.string.settings_dialog_warning_for_changing_country_body,
                    R.string.settings_dialog_warning_for_changing_country_positive,
                    R.string.settings_dialog_warning_for_changing_country_negative,
                    () -> applyCountryChange(languageCode, countryName));
        }
    }

    /**
     * Runs only from the warning dialog's callback, after the user confirms.
     */
    private void applyCountryChange(String languageCode, String countryName) {
        setLoading(true);
        presenter.updateCountry(languageCode, countryName);
    }

    @Override
    public void onUseMyLocationClicked() {
        setLoading(true);
        presenter.detectCountry();
    }

    @Override
    public void onLocationSuccess(String countryCode) {
        if (countryCode != null && !countryCode.isEmpty()) {
            // The pair is pushed to the presenter through languageSubject; as a PublishSubject it
            // reaches only current subscribers, so a value sent before the presenter subscribes is
            // lost.
            languageSubject.onNext(new Pair<>(userSettings.getLanguage().code, countryCode));
        } else
            renderError(ERROR_LOCATION);
    }

    @Override
    public void onLocationError() {
        renderError(ERROR_LOCATION);
    }

    private void injectDependencies() {
        getAppComponent().settingsActivityComponent(new SettingsActivityComponent.SettingsActivityModule(this)).injectSettingsActivity(this);
    }

    private int getFragmentType() {
        return fragmentType;
    }

    private void trackScreen(int fragmentType) {
        String screenName;
        // The web view type has no screen name and would throw here; showWebPage never calls this
        // method.
        switch (fragmentType) {
            case TYPE_LANGUAGE:
                screenName = "language selection";
                break;
            case TYPE_COUNTRY:
                screenName = "country selection";
                break;
            case TYPE_GENDER:
                screenName = "gender selection";
                break;
            case TYPE_NOTIFICATIONS:
                screenName = "notification selection";
                break;
            case TYPE_VISUAL_SEARCH:
                screenName = "lens selection";
                break;
            default:
                throw new NotImplementedException();
        }
        presenter.trackPageView(screenName);
    }

    private List<String> filterItems(final List<String> items) {
        // Only list screens reach this method through renderList; any other type throws.
        switch (getFragmentType()) {
            case TYPE_COUNTRY:
                return items;
            case TYPE_LANGUAGE:
                return languageNames(items);
            case TYPE_GENDER:
                return genderOptions();
            default:
                throw new UnsupportedOperationException();
        }
    }

    private List<String> genderOptions() {
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.settings_list_womens));
        options.add(getString(R.string.settings_list_mens));
        return options;
    }

    /**
     * Codes other than "en", "de" and "fr" are dropped, so the result can be shorter than the
     * input, e.g. ["en","es","fr"] gives two names.
     */
    private List<String> languageNames(final List<String> items) {
        final List<String> names = new ArrayList<>(items.size());
        for (String languageCode : items) {
            switch (languageCode) {
                case "en":
                    names.add(getString(R.string.settings_list_english));
                    break;
                case "de":
                    names.add(getString(R.string.settings_list_german));
                    break;
                case "fr":
                    names.add(getString(R.string.settings_list_french));
                    break;
            }
        }
        return names;
    }

    private int selectedIndex(List<String> filteredItems) {
        switch (getFragmentType()) {
            case TYPE_GENDER:
                // Relies on the gender enum order matching the order of genderOptions: women's
                // first, men's second.
                return userSettings.getGender().ordinal();
            case TYPE_COUNTRY:
                return 1;
            case TYPE_LANGUAGE:
                // indexOf returns -1 when the current language's display name is not among the
                // names built by languageNames.
                return filteredItems.indexOf(userSettings.getLanguage().getDisplayLanguage());
            default:
                return 0;
        }
    }

    private void showErrorDialog(final int error, final int message, final int title) {
        // A location error closes without an action so the user stays and can retry. Other errors
        // leave the screen through goBack with RESULT_OK.
        if (error == ERROR_LOCATION) {
            // A location error closes without an action so the user stays and can try again; other
            // errors leave the screen through goBack with RESULT_OK.
            dialogHelper.showDialog(title, message, null);
        } else {
            dialogHelper.showDialog(title, message, this::goBack);
        }
    }

    private void setupToolbarTitle() {
        // All six types have a title; back navigation is enabled in every case.
        switch (getFragmentType()) {
            case TYPE_LANGUAGE:
                toolbarHelper.setTitle(getString(R.string.settings_menu_title_language));
                break;
            case TYPE_COUNTRY:
                toolbarHelper.setTitle(getString(R.string.settings_menu_title_country));
                break;
            case TYPE_GENDER:
                toolbarHelper.setTitle(getString(R.string.settings_menu_title_gender));
                break;
            case TYPE_NOTIFICATIONS:
                toolbarHelper.setTitle(getString(R.string.settings_menu_label_notifications));
                break;
            case TYPE_VISUAL_SEARCH:
                toolbarHelper.setTitle(getString(R.string.settings_menu_lens_label));
                break;
            case TYPE_BREXIT_WEBVIEW:
                toolbarHelper.setTitle(getString(R.string.settings_brexit_label));
                break;
        }
        toolbarHelper.setBackNavigation(true);
    }

    protected void showErrorView(final int title, final int message) {

        View errorView = findViewById(R.id.error_view_container);

        // If the layout has no error container, nothing is shown.
        if (errorView != null) {
            TextView titleView = errorView.findViewById(R.id.error_title);
            TextView messageView = errorView.findViewById(R.id.error_description);

            titleView.setText(title);
            messageView.setText(message);

            errorView.setVisibility(View.VISIBLE);
            // Brought to front so it draws over any fragment added to the content container.
            errorView.bringToFront();
        }
    }

    @Override
    public void showRetry() {
        // Gender never shows the retry view, matching onResume, which loads gender settings even
        // offline.
        if (getFragmentType() != TYPE_GENDER) {
            setLoading(false);
            showErrorView(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body);
        }
    }

    @Override
    public void showLoadingState() {
        // Hides the error view shown by showRetry so a new load can take over the screen.
        View errorView = findViewById(R.id.error_view_container);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching last keeps the presenter attached until the activity is fully torn down.
        presenter.detachView();
    }

    public void showNotificationSettings(){
        showSettingsFragment(R.layout.view_notification_settings);
    }
    private void showVisualSearchSettings() {
        showSettingsFragment(R.layout.view_visualsearch_settings);
    }

    private void showSettingsFragment(int layoutResId) {
        // Unlike renderList, any existing layout fragment, visible or not, stops a second one from
        // being added.
        if (getSupportFragmentManager().findFragmentByTag(SettingsLayoutFragment.class.getName()) != null) {
            setLoading(false);
            return;
        }
        SettingsLayoutFragment settingsLayoutFragment = SettingsLayoutFragment.Factory.newInstance(layoutResId);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_settings_content, settingsLayoutFragment, SettingsLayoutFragment.class.getName())
                .commit();

        getSupportFragmentManager().executePendingTransactions();
        setLoading(false);
        trackScreen(getFragmentType());
    }

    private void showWebPage(String url){

        // Progress is hidden before the duplicate check, so it is cleared even when the web
        // fragment is already present; this path records no page view.
        setLoading(false);
        if (getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName()) != null) {
            return;
        }

        // One extra header is sent with every request of this web view.
        HashMap<String, String> headers = new HashMap<String, String>(){{
            put("X-NLK-User-Agent", "storefrontapp");
        }};
        WebViewConfig webViewConfig = new WebViewConfig(Color.WHITE, true, headers, true, true, true);
        WebViewFragment webViewFragment = WebViewFragment.Factory.create(url, webViewConfig,"",false);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.activity_settings_content, webViewFragment, WebViewFragment.class.getName())
                .commit();

        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * There needs to be an equivalent settings type for each value of FRAGMENT_TYPE. This convertor controls this.
     *
     * @param fragmentType
     *            the int passed as FRAGMENT_TYPE
     * @return The settings type equivalent of the int.
     */

    public static int convertIntToSettingsType(final int fragmentType) {
        // An identity mapping for 0 to 5; any other value, such as the -1 onCreate uses for a
        // missing extra, throws with that number in the message.
        switch (fragmentType) {
            case 0:
                return TYPE_LANGUAGE;
            case 1:
                return TYPE_COUNTRY;
            case 2:
                return TYPE_GENDER;
            case 3:
                return TYPE_NOTIFICATIONS;
            case 4:
                return TYPE_VISUAL_SEARCH;
            case 5:
                return  TYPE_BREXIT_WEBVIEW;
            default:
                throw new UnknownFormatConversionException("There is no settingsRepository type equivalent to int: " + fragmentType);
        }
    }

    @Override
    public void showBrexitChangeCountryMessage(String languageCode, String countryName, BrexitMessageModel brexitMessageModel) {
        setLoading(false);
        // Title, message and link text each fall back to a string resource when the model leaves
        // them null; confirming applies the country change, and the link opens the help center.
        dialogHelper.showTextDialog(
            brexitMessageModel.getTitle() == null ? getString(R.string.settings_dialog_warning_brexit_title) : brexitMessageModel.getTitle(),
            brexitMessageModel.getMessage() == null ? getString(R.string.settings_dialog_warning_brexit_body) : brexitMessageModel.getMessage(),
            getString(R.string.settings_dialog_warning_brexit_positive),
            getString(R.string.settings_dialog_warning_brexit_negative),
            brexitMessageModel.getTextLink() == null ? getString(R.string.settings_dialog_warning_brexit_link) : brexitMessageModel.getTextLink(),
            () -> applyChange(languageCode, countryName),
            () -> openHelpCenter(brexitMessageModel));
    }

    private void applyChange(String languageCode, String countryName) {
        // Progress is shown again because it was hidden before the dialog appeared.
        setLoading(true);
        presenter.updateCountry(languageCode, countryName);
    }

    private void openHelpCenter(BrexitMessageModel brexitMessageModel) {
        // Hands the model's link to the navigator together with the fixed help center address.
        navigator.navigate(HELP_CENTER_URL, 5, brexitMessageModel.getLink());
    }
}
