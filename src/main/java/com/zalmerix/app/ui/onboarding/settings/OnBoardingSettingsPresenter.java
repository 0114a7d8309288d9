/*
 * Drives the onboarding settings screen: resume events show the current settings, a country-label
 * click opens the full settings screen, apply keeps the current settings and back restores the
 * previous ones. Apply and back both end in saveSettingsAndFinish, which saves, persists, sets the
 * locale from the stored language and closes the screen. The previous-value fields on UserSettings
 * decide what back undoes: back copies them over the current values and clears them, while apply
 * leaves them as they are.
 */
package com.zalmerix.app.ui.onboarding.settings;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.PageViewAnalyticsModel;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.presenter.BasePresenter;
import com.zalmerix.domain.data.settings.UserSettings;
import com.zalmerix.external.common.LocaleProvider;

import io.reactivex.Observable;

import javax.inject.Inject;

public class OnBoardingSettingsPresenter extends BasePresenter<OnBoardingSettingsPresenter.OnBoardingSettingsView> {

    private AnalyticsManager tracker;
    private final UserSettingsManager settingsManager;
    private final LocaleProvider localeManager;

    @Inject
    public OnBoardingSettingsPresenter(AnalyticsManager tracker,
                                       UserSettingsManager settingsManager,
                                       LocaleProvider localeManager) {
        this.tracker = tracker;
        this.settingsManager = settingsManager;
        this.localeManager = localeManager;
    }

    @Override
    public void attachView(OnBoardingSettingsView view) {
        super.attachView(view);
        // The page view is tracked once per attach, before the streams are subscribed.
        trackScreenView();
        addDisposable(view.resumeEvents()
                .subscribe(disposable -> onSettingsLoaded(view, disposable)));

        addDisposable(view.countryLabelClicks()
                .subscribe(disposable -> onOpenSettingsClicked(view, disposable)));

        addDisposable(view.applyClicks()
                .subscribe(disposable -> onApplyClicked(view, disposable)));

        addDisposable(view.backClicks()
                .subscribe(disposable -> onBackClicked(view, disposable)));
    }

    private void onSettingsLoaded(OnBoardingSettingsView view, Object disposable)
            throws Exception {
        view.showSettings(settingsManager.getSettings());
    }

    private static void onOpenSettingsClicked(OnBoardingSettingsView view, Object disposable)
            throws Exception {
        // Tab index 1 is passed unchanged to the full settings screen.
        view.openSettings(1);
    }

    private void onApplyClicked(OnBoardingSettingsView view, Object disposable)
            throws Exception {
        markSettingsApplied(view);
    }

    private void onBackClicked(OnBoardingSettingsView view, Object disposable)
            throws Exception {
        revertToPreviousSettings(view);
    }

    private void trackScreenView() {
        PageViewAnalyticsModel pageModel = new PageViewAnalyticsModel();
        pageModel.setPageName("onboarding settings");
        tracker.trackPageView(pageModel);
    }

    private void markSettingsApplied(OnBoardingSettingsView view) {
        UserSettings userSettings = settingsManager.getSettings();
        // Apply marks the settings as chosen by the user and no longer default, and the
        // previous-value fields stay set.
        userSettings.setDefault(false);
        userSettings.setSettingsAppliedByUser(true);
        saveSettingsAndFinish(view, userSettings);
    }

    private void revertToPreviousSettings(OnBoardingSettingsView view) {
        UserSettings userSettings = settingsManager.getSettings();
        // Language and country are restored independently, each only when its previous value is
        // non-null; with a previous language but no previous country, only the language goes back.
        if (userSettings.getPreviousLanguage() != null) {
            userSettings.setLanguage(userSettings.getPreviousLanguage());
            userSettings.setPreviousLanguage(null);
        }
        // The previous country name alone decides whether the ISO code, app site and website are
        // restored too, and those three are copied even when their own previous values are null.
        if (userSettings.getPreviousCountryName() != null) {
            userSettings.setCountryName(userSettings.getPreviousCountryName());
            userSettings.setPreviousCountryName(null);
            userSettings.setCountryISOCode(userSettings.getPreviousCountryISOCode());
            userSettings.setPreviousCountryISOCode(null);
            userSettings.setAppSite(userSettings.getPreviousAppSite());
            userSettings.setPreviousAppSite(null);
            userSettings.setWebsite(userSettings.getPreviousWebsite());
            userSettings.setPreviousWebsite(null);
        }
        saveSettingsAndFinish(view, userSettings);
    }

    private void saveSettingsAndFinish(OnBoardingSettingsView view, UserSettings userSettings) {
        settingsManager.saveSettings(userSettings);
        settingsManager.persist();
        // The locale comes from the language after any revert, so getLanguage() must be non-null
        // here because its locale field is read.
        localeManager.setLocale(userSettings.getLanguage().locale);
        // The screen closes only after the settings are saved and persisted.
        view.finishView();
    }


    public interface OnBoardingSettingsView extends BasePresenter.PresenterView {
        void openSettings(int currentTab);

        void showSettings(UserSettings userSettings);

        void finishView();

        Observable<Object> countryLabelClicks();

        Observable<Object> applyClicks();

        Observable<Object> backClicks();

        Observable<Object> resumeEvents();
    }
}
