/*
 * Shows the onboarding delivery-country setting and hands the user's actions to its presenter as
 * event streams. Label and apply clicks come from RxView, while resume and back are pushed into
 * two subjects from the lifecycle callbacks. Back never closes the screen by itself: both system
 * back and the toolbar home button emit a back event, and the screen ends only when the presenter
 * calls finishView.
 */
package com.zalmerix.app.ui.onboarding.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jakewharton.rxbinding2.view.RxView;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.ui.onboarding.OnBoardingComponent;
import com.zalmerix.app.ui.settings.view.activity.SettingsActivity;
import com.zalmerix.domain.data.settings.UserSettings;
import com.tigerspike.newlook.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class OnBoardingSettingsActivity extends BaseActivity
        implements OnBoardingSettingsPresenter.OnBoardingSettingsView {

    /**
     * These fields belong to this activity instance, so each screen gets only its own events.
     */
    private final PublishSubject<Object> backSubject = PublishSubject.create();
    /**
     * A PublishSubject drops events sent before anyone subscribes; the presenter is attached in
     * onCreate, so it is already listening at the first onResume.
     */
    private final PublishSubject<Object> resumeSubject = PublishSubject.create();

    @Inject
    OnBoardingSettingsPresenter presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, OnBoardingSettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        injectDependencies();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNetwork();
        // Fires on each resume, including the return from the full settings screen, so the
        // presenter rereads and shows the country every time.
        resumeSubject.onNext(new Object());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open until the presenter has
        // saved and calls finishView.
        backSubject.onNext(new Object());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled; any other item returns false and is left to the
        // system.
        boolean handled = item.getItemId() == android.R.id.home;
        if (handled) {
            onBackPressed();
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showSettings(UserSettings userSettings) {
        TextView settingDetail = (TextView) findViewById(R.id.delivery_country_value);
        settingDetail.setText(userSettings.getCountryName());
    }

    @Override
    public void openSettings(int currentTab) {
        SettingsActivity.startSettings(this, currentTab);
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    public Observable<Object> countryLabelClicks() {
        return RxView.clicks(findViewById(R.id.delivery_country_label)).map(o -> o);
    }

    @Override
    public Observable<Object> applyClicks() {
        return RxView.clicks(findViewById(R.id.apply_button)).map(o -> o);
    }

    @Override
    public Observable<Object> backClicks() {
        return backSubject;
    }

    @Override
    public Observable<Object> resumeEvents() {
        return resumeSubject;
    }

    private void injectDependencies() {
        // Same subcomponent as the main onboarding activity, built with this activity as the
        // module argument before super.onCreate runs.
        getAppComponent()
                .onBoardingComponent(new OnBoardingComponent.OnBoardingModule(this))
                .inject(this);
    }

    private void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        setTitle(R.string.onboarding_settings_menu_title);
    }
}
