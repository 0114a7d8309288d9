/*
 * A FrameLayout onboarding page offering sign in, join or skip, with a background chosen by
 * gender; it is the view for LoginOptionsPresenter. Dependencies are injected in onFinishInflate,
 * and the presenter is attached and detached together with the window. Button taps reach the
 * presenter as click Observables. The presenter answers by starting the login or registration
 * activity, or by emitting on a subject the host reads through skipToHomeEvents. The toolbar icon
 * feeds backEvents, and calling emitGenderUpdate triggers onboardingStarted.
 */
package com.zalmerix.app.ui.onboarding.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jakewharton.rxbinding2.view.RxView;
import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.ui.login.LoginActivity;
import com.zalmerix.app.ui.login.registration.RegistrationActivity;
import com.zalmerix.app.ui.onboarding.OnBoardingComponent;
import com.zalmerix.app.ui.onboarding.presenter.LoginOptionsPresenter;
import com.zalmerix.domain.data.settings.Gender;
import com.tigerspike.newlook.R;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class LoginOnBoardingView extends FrameLayout implements LoginOptionsPresenter.LoginOptionsView {
  /**
   * The field is package-visible so that LoginOnBoardingViewInjector can assign it.
   */
  @Inject
  LoginOptionsPresenter presenter;

  /**
   * These PublishSubjects reach only subscribers present at emission; any event fired before
   * subscription is dropped.
   */
  private final PublishSubject<Object> backSubject = PublishSubject.create();
  private final PublishSubject<Object> genderUpdateSubject = PublishSubject.create();
  private final PublishSubject<Object> skipToHomeSubject = PublishSubject.create();

  private View signInButton;
  private View joinButton;
  private View skipButton;
  private ImageView backgroundImage;
  private View navigationIcon;

  public LoginOnBoardingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This depends on onFinishInflate having injected presenter first.
    presenter.attachView(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    presenter.detachView();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    injectDependencies();

    signInButton = findViewById(R.id.button_sign_in);
    joinButton = findViewById(R.id.button_join);
    skipButton = findViewById(R.id.text_skip);
    backgroundImage = (ImageView) findViewById(R.id.background);

    navigationIcon = findViewById(R.id.toolbar_navigation_icon);
    // Back taps are forwarded to backEvents rather than handled here.
    navigationIcon.setOnClickListener(this::onNavigationClick);
    // The content description gives screen readers a label for the icon, which has no visible
    // text.
    navigationIcon.setContentDescription(getResources().getString(R.string.accessibility_back_navigation));
  }

  private void onNavigationClick(View view) {
    backSubject.onNext(new Object());
  }

  @Override
  public void navigateToLogin() {
    // The context is cast to Activity. Login and registration both pass the same 4321 value.
    LoginActivity.launchOnBoarding((Activity) getContext(), 4321);
  }

  @Override
  public void navigateToRegistration() {
    RegistrationActivity.startOnboardingForResult((Activity) getContext(), 4321);
  }

  @Override
  public void navigateToNextScreen() {
    // Reaches the host through skipToHomeEvents.
    skipToHomeSubject.onNext(new Object());
  }

  @Override
  public void applyGender(Gender gender) {
    // The drawable comes from backgroundFor, so the background changes whenever the presenter
    // applies a gender.
    backgroundImage.setImageResource(backgroundFor(gender));
  }

  @Override
  public Observable<Object> loginClicks() {
    return RxView.clicks(signInButton).map(o -> o);
  }

  @Override
  public Observable<Object> joinClicks() {
    return RxView.clicks(joinButton).map(o -> o);
  }

  @Override
  public Observable<Object> skipClicks() {
    return RxView.clicks(skipButton).map(o -> o);
  }

  @Override
  public Observable<Object> onboardingStarted() {
    // Emits only when emitGenderUpdate is called.
    return genderUpdateSubject;
  }

  private void injectDependencies() {
    ((NewLookApplication) ((Activity) getContext()).getApplication())
        .getAppComponent()
        .onBoardingComponent(new OnBoardingComponent.OnBoardingModule((BaseActivity) getContext()))
        .inject(this);
  }

  public Observable<Object> backEvents() {
    return backSubject;
  }

  public void emitGenderUpdate() {
    // Subscribers to onboardingStarted receive this event only if they subscribed before the call.
    genderUpdateSubject.onNext(new Object());
  }

  public Observable<Object> skipToHomeEvents() {
    return skipToHomeSubject;
  }

  /**
   * Only MALE selects the men's background; FEMALE, any other value and null all fall through to
   * the women's one.
   */
  private int backgroundFor(Gender gender) {
    return gender == Gender.MALE ? R.drawable.background_mens_a
        : R.drawable.background_womens_a;
  }
}
