/*
 * Binds the gender page's three event streams to settings reads and writes and to view callbacks,
 * and tracks a page view as soon as a view is attached. Every subscription goes through
 * addDisposable, so the base presenter holds them, and each handler gets the view captured at
 * attach time.
 */
package com.zalmerix.app.ui.onboarding.presenter;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.PageViewAnalyticsModel;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.presenter.BasePresenter;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.domain.data.settings.Gender;
import com.zalmerix.domain.data.settings.UserSettings;

import io.reactivex.Observable;

import javax.inject.Inject;

/**
 * Gender page logic. Choosing a gender saves it and moves on, a settings click marks onboarding as
 * shown and opens the settings, and a settings refresh shows them.
 */
public class GenderPresenter extends BasePresenter<GenderPresenter.GenderView> {

    private AnalyticsManager tracker;
    private RemoteConfig settingsRepository;
    private final UserSettingsManager settingsManager;

    @Inject
    public GenderPresenter(AnalyticsManager tracker,
                           RemoteConfig settingsRepository,
                           UserSettingsManager settingsManager) {
        this.tracker = tracker;
        this.settingsRepository = settingsRepository;
        this.settingsManager = settingsManager;
    }

    @Override
    public void attachView(GenderView view) {
        super.attachView(view);
        // The page view is recorded on each attach, before any of the view's streams are
        // subscribed.
        trackScreenView();

        addDisposable(view.settingsRefreshes()
                .subscribe(event -> onSettingsRefresh(view, event)));

        addDisposable(view.genderSelections()
                .subscribe(gender -> onGenderSelected(view, gender)));

        addDisposable(view.settingsClicks()
                .subscribe(event -> onSettingsClicked(view, event)));
    }

    private void onSettingsRefresh(GenderView view, Object event) throws Exception {
        // The settings are read from the manager when the event arrives, so the view shows
        // whatever was saved last.
        view.showSettings(settingsManager.getSettings());
    }

    private void onGenderSelected(GenderView view, Gender gender) throws Exception {
        saveGender(view, gender);
    }

    private void onSettingsClicked(GenderView view, Object event) throws Exception {
        completeOnboarding(view);
    }

    private void trackScreenView() {
        PageViewAnalyticsModel pageModel = new PageViewAnalyticsModel();
        pageModel.setPageName("onboarding");
        tracker.trackPageView(pageModel);
    }

    private void completeOnboarding(GenderView view) {
        // The shown flag is persisted before the settings screen opens, so it is stored even if
        // the user never comes back from there.
        settingsManager.markOnboardingShown();
        settingsManager.persist();
        view.openSettings();
    }

    private void saveGender(GenderView view, Gender gender) {
        // The gender is written into the settings and saved, and the locale and change
        // notification run before persist; only then does the view show progress, the choice get
        // tracked and the page move on.
        UserSettings userSettings = settingsManager.getSettings();
        userSettings.setGender(gender);
        settingsManager.saveSettings(userSettings);
        settingsManager.applyLocale();
        settingsManager.notifySettingsChanged();
        settingsManager.persist();
        view.showProgress();
        tracker.trackGender(gender);
        view.navigateToNextScreen();
    }


    /**
     * The view supplies the three event streams and receives the four callbacks; the presenter
     * subscribes to the streams once, in attachView.
     */
    public interface GenderView extends BasePresenter.PresenterView {

        void navigateToNextScreen();

        void showSettings(UserSettings userSettings);

        void openSettings();

        void showProgress();

        Observable<Gender> genderSelections();

        Observable<Object> settingsClicks();

        Observable<Object> settingsRefreshes();
    }
}
