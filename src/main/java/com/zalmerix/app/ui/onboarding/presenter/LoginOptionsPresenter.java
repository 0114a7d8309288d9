/*
 * Turns the login-options page's start, login, join and skip events into analytics calls and view
 * navigation. The page view is tracked on the start event rather than on attach, and that same
 * event pushes the stored gender to the view. Login and join only forward to the view, while skip
 * records an event before asking the view to move on. All four subscriptions are held through
 * addDisposable.
 */
package com.zalmerix.app.ui.onboarding.presenter;

import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.PageViewAnalyticsModel;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.presenter.BasePresenter;
import com.zalmerix.domain.data.settings.Gender;

import io.reactivex.Observable;

import javax.inject.Inject;

public class LoginOptionsPresenter extends BasePresenter<LoginOptionsPresenter.LoginOptionsView> {

    private AnalyticsManager tracker;
    private UserSettingsManager settingsManager;

    @Inject
    public LoginOptionsPresenter(AnalyticsManager tracker, UserSettingsManager settingsManager) {
        this.tracker = tracker;
        this.settingsManager = settingsManager;
    }

    @Override
    public void attachView(LoginOptionsView view) {
        super.attachView(view);
        addDisposable(view.onboardingStarted()
                .subscribe(event -> onGenderLoaded(view, event)));

        addDisposable(view.loginClicks()
                .subscribe(event -> onLoginClicked(view, event)));

        addDisposable(view.joinClicks()
                .subscribe(event -> onJoinClicked(view, event)));

        addDisposable(view.skipClicks()
                .subscribe(event -> onSkipClicked(view, event)));
    }

    private void onGenderLoaded(LoginOptionsView view, Object event) throws Exception {
        trackScreenView();
        // The gender is read when the event arrives, not at attach, so a gender saved on the
        // earlier page after attach is the one applied.
        view.applyGender(settingsManager.getSettings().getGender());
    }

    /**
     * Static because forwarding to the view needs no presenter state; the join handler below is
     * the same.
     */
    private static void onLoginClicked(LoginOptionsView view, Object event) throws Exception {
        view.navigateToLogin();
    }

    private static void onJoinClicked(LoginOptionsView view, Object event) throws Exception {
        view.navigateToRegistration();
    }

    private void onSkipClicked(LoginOptionsView view, Object event) throws Exception {
        trackSignInRegistration(view);
    }

    private void trackScreenView() {
        PageViewAnalyticsModel pageModel = new PageViewAnalyticsModel();
        pageModel.setPageName("onboarding");
        pageModel.setPageType("onboarding sign in registration");
        tracker.trackPageView(pageModel);
    }

    private void trackSignInRegistration(LoginOptionsView view) {
        // The event is tracked before navigation, so it is recorded even though the view moves on
        // right after.
        tracker.trackEvent("onboarding sign in registration");
        view.navigateToNextScreen();
    }


    public interface LoginOptionsView extends BasePresenter.PresenterView {
        void navigateToLogin();

        void applyGender(Gender gender);

        void navigateToRegistration();

        void navigateToNextScreen();

        Observable<Object> loginClicks();

        Observable<Object> joinClicks();

        Observable<Object> skipClicks();

        Observable<Object> onboardingStarted();
    }
}
