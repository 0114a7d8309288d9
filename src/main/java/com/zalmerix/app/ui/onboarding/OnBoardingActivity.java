/*
 * Runs a three-page onboarding flow (gender, push notifications, login) inside one activity, where
 * the pages are stacked views that slide in and out horizontally instead of being separate
 * screens. onCreate wires each page's event stream to a slide handler, and onBackPressed walks the
 * same stack by closing the topmost VISIBLE page first, so view visibility is the state both paths
 * share. Leaving the flow goes through navigateToHome, which reapplies the stored settings, opens
 * the tab host and finishes. Results returned for request code 4321 either reopen login or
 * registration or go home. The connectivity presenter toggles an offline dialog through
 * showOffline and showOnline.
 */
package com.zalmerix.app.ui.onboarding;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.base.ui.components.UserSettingsManager;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.base.ui.view.dialog.PassiveDialog;
import com.zalmerix.app.ui.login.LoginActivity;
import com.zalmerix.app.ui.login.registration.RegistrationActivity;
import com.zalmerix.app.ui.onboarding.presenter.OnboardingConnectivityPresenter;
import com.zalmerix.app.ui.onboarding.view.GenderOnBoardingView;
import com.zalmerix.app.ui.onboarding.view.LoginOnBoardingView;
import com.zalmerix.app.ui.pushnotifications.PushNotificationView;
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity;
import com.zalmerix.app.util.AccessibilityUtils;
import com.zalmerix.app.util.AnimatorEndListener;
import com.zalmerix.domain.data.settings.UserSettings;
import com.tigerspike.newlook.R;

import java.util.Objects;

import javax.inject.Inject;

public class OnBoardingActivity extends BaseActivity
        implements OnboardingConnectivityPresenter.OnboardingView {

    /**
     * Connectivity presenter, attached in onCreate and detached in onDestroy; showOffline and
     * showOnline are its view callbacks.
     */
    @Inject
    OnboardingConnectivityPresenter presenter;

    @Inject
    UserSettingsManager userSettingsManager;

    /**
     * The three stacked pages, looked up in onCreate; whether each one is VISIBLE is what
     * onBackPressed uses to find the page on top.
     */
    GenderOnBoardingView genderView;
    PushNotificationView pushNotificationView;
    LoginOnBoardingView loginView;

    private PassiveDialog passiveDialog;
    /**
     * Slides run whatever this holds; when true, the page being covered is also set GONE and the
     * page being uncovered is set VISIBLE again.
     */
    private boolean animateTransitions = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), OnBoardingActivity.class);
        // With CLEAR_TOP, if this activity is already in the task, the activities above it are
        // cleared instead of a second onboarding stacking on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so both injected fields are already set when the
        // base class's onCreate runs.
        injectDependencies();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        presenter.attachView(this);

        genderView = findViewById(R.id.gender_onboarding_view);
        pushNotificationView = findViewById(R.id.push_onboarding_view);
        loginView = findViewById(R.id.login_onboarding_view);

        genderView.progressEvents()
                .doOnNext(this::resetOnboardingPages)
                .subscribe();

        genderView.nextPageEvents()
                .doOnNext(this::onPushSlideIn)
                .subscribe();

        // Back from the gender page goes forward to the login page, passing over the push page.
        genderView.backEvents()
                .doOnNext(this::onLoginSlideIn)
                .subscribe();

        // Dismissing the push page also leads to the login page, so the login page can be reached
        // by this route or by the one above.
        pushNotificationView.dismissEvents()
                .doOnNext(this::onPushSkip)
                .subscribe();

        loginView.backEvents()
                .doOnNext(this::onLoginBack)
                .subscribe();

        pushNotificationView.goBackEvents()
                .doOnNext(this::onPushBack)
                .subscribe();

        loginView.skipToHomeEvents()
                .doOnNext(this::onSkipToHome)
                .subscribe();

        // With accessibility services on, the page left behind is hidden so it is not read out
        if (AccessibilityUtils.isAccessibilityEnabled(this)) {
            animateTransitions = true;
        }
    }

    /**
     * Pushes the current gender to the push page and to the login page.
     */
    private void resetOnboardingPages(Object event) throws Exception {
        pushNotificationView.emitGenderUpdate();
        loginView.emitGenderUpdate();
    }

    private void onPushSlideIn(Object event) throws Exception {
        slideInPushView();
    }

    private void onLoginSlideIn(Object event) throws Exception {
        slideInLoginView();
    }

    private void onPushSkip(Object event) throws Exception {
        slideInLoginView();
    }

    private void onLoginBack(Object event) throws Exception {
        slideOutLoginView();
    }

    private void onPushBack(Object event) throws Exception {
        slideOutPushView();
    }

    private void onSkipToHome(Object event) throws Exception {
        navigateToHome();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy, since a dialog still showing when its
        // activity is destroyed leaks its window.
        if (passiveDialog != null && passiveDialog.isShowing()) {
            passiveDialog.dismiss();
        }
        super.onDestroy();
        presenter.detachView();
    }

    private void slideInPushView() {
        if (animateTransitions) {
            genderView.setVisibility(View.GONE);
        }
        // The page starts one page width to the right and animates to 0; with a 1080-pixel gender
        // view it slides from 1080 to 0.
        pushNotificationView.setTranslationX(genderView.getWidth());
        pushNotificationView.clearAnimation();
        pushNotificationView.animate()
                .setListener(null)
                .translationX(0)
                .start();
        pushNotificationView.setVisibility(View.VISIBLE);
        // Sent on every slide-in, so going back and then forward again reports the page as seen
        // again.
        pushNotificationView.emitNotificationSeen();
    }

    private void slideInLoginView() {
        if (animateTransitions) {
            pushNotificationView.setVisibility(View.GONE);
        }
        loginView.setTranslationX(genderView.getWidth());
        loginView.clearAnimation();
        loginView.animate()
                .setListener(null)
                .translationX(0)
                .start();

        loginView.setVisibility(View.VISIBLE);
    }

    private void slideOutPushView() {
        if (animateTransitions) {
            genderView.setVisibility(View.VISIBLE);
        }
        // Snaps to 0 first, so the slide-out always crosses the full width even if a slide-in was
        // still running.
        pushNotificationView.setTranslationX(0);
        pushNotificationView.clearAnimation();
        pushNotificationView.animate()
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        pushNotificationView.setVisibility(View.GONE);
                    }
                })
                .translationX(genderView.getWidth())
                .start();
    }

    private void slideOutLoginView() {
        if (animateTransitions) {
            pushNotificationView.setVisibility(View.VISIBLE);
        }
        loginView.setTranslationX(0);
        loginView.clearAnimation();
        loginView.animate()
                .setListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loginView.setVisibility(View.GONE);
                    }
                })
                .translationX(pushNotificationView.getWidth())
                .start();
    }

    @Override
    public void onBackPressed() {
        // Login is checked before push because both can be VISIBLE at once: the login page slides
        // in over the push page, which stays VISIBLE unless accessibility is on.
        if (loginView.getVisibility() == View.VISIBLE) {
            slideOutLoginView();
        } else if (pushNotificationView.getVisibility() == View.VISIBLE) {
            slideOutPushView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for request code 4321 are handled here; any other request or
        // result code goes to the base class.
        if (requestCode == 4321 && resultCode == RESULT_OK) {
            String navigateTo = getNavigateTarget(data);
            // Objects.equals tolerates a null target: a missing Intent or extra gives null, which
            // matches neither route and so goes home.
            if (Objects.equals(navigateTo, "LOGIN")) {
                LoginActivity.launchOnBoarding(this, 4321);
            } else if (Objects.equals(navigateTo, "JOIN")) {
                RegistrationActivity.startOnboardingForResult(this, 4321);
            } else {
                navigateToHome();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String getNavigateTarget(Intent data) {
        return data != null ? data.getStringExtra("NAVIGATE_TO_EXTRA") : null;
    }

    public void navigateToHome() {
        applySettings();
        TabHostActivity.Companion.launch(this, "MAIN_HOME_FRAGMENT");
        // finish removes onboarding from the back stack, so back from the home screen does not
        // return here.
        finish();
    }

    /**
     * Re-saves the current settings and runs the side effects in order: locale, change
     * notification, tracking, the onboarding done mark, then persist last.
     */
    private void applySettings() {
        UserSettings settings = userSettingsManager.getSettings();
        userSettingsManager.saveSettings(settings);
        userSettingsManager.applyLocale();
        userSettingsManager.notifySettingsChanged();
        userSettingsManager.trackSettingsChange();
        userSettingsManager.markOnBoardingDone();
        userSettingsManager.persist();
    }

    @Override
    public void showOffline() {
        // The dialog is created once and reused, and the isShowing check keeps repeated offline
        // calls from showing it twice.
        if (passiveDialog == null) {
            passiveDialog = new PassiveDialog(this, true);
        }
        if (!passiveDialog.isShowing()) {
            passiveDialog.show();
        }
    }

    @Override
    public void showOnline() {
        if (passiveDialog != null && passiveDialog.isShowing()) {
            passiveDialog.dismiss();
        }
    }

    private void injectDependencies() {
        ((NewLookApplication) getApplication())
                .getAppComponent()
                .onBoardingComponent(new OnBoardingComponent.OnBoardingModule(this))
                .inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkNetwork();
        // Called on every resume, including returns from screens started on top of this one.
        genderView.refreshSettings();
    }
}
