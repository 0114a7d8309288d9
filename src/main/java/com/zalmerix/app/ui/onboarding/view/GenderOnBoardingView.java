package com.zalmerix.app.ui.onboarding.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmerix.app.NewLookApplication;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.ui.onboarding.OnBoardingComponent;
import com.zalmerix.app.ui.onboarding.presenter.GenderPresenter;
import com.zalmerix.app.ui.onboarding.settings.OnBoardingSettingsActivity;
import com.zalmerix.app.util.DebounceHelper;
import com.zalmerix.domain.data.settings.Gender;
import com.zalmerix.domain.data.settings.UserSettings;
import com.tigerspike.newlook.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.r;
import io.reactivex.subjects.c_2;
import io.reactivex.v;

/**
 * Onboarding gender page. Its presenter is set in onFinishInflate and attached only while the view
 * is on a window.
 */
public class GenderOnBoardingView extends FrameLayout implements GenderPresenter.GenderView {
  GenderPresenter presenter;

  private final io.reactivex.subjects.a_2<Object> relaunchSubject = io.reactivex.subjects.a_2.b();
  private final c_2<Object> continueSubject = c_2.b();
  private final c_2<Object> backSubject = c_2.b();
  private final c_2<Object> languageSubject = c_2.b();

  private TextView countryView;
  private View menButton;
  private View womenButton;

  public GenderOnBoardingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // presenter was set in onFinishInflate, which runs before the view is attached, so it is
    // non-null here.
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
    // This must run before any attach. The context has to be a BaseActivity whose application is a
    // NewLookApplication, or the casts throw.
    injectDependencies();

    countryView = (TextView) findViewById(R.id.settings);

    menButton = findViewById(R.id.button_men);
    womenButton = findViewById(R.id.button_women);
  }

  /**
   * Each call is a new event for skipClicks subscribers.
   */
  public void relaunch() {
    relaunchSubject.a(new Object());
  }

  @Override public void showSettings(UserSettings settings) {
    // Only a default setting the user never applied gets the placeholder country. The name is
    // written back into the passed settings object.
    if (settings.isDefault() && !settings.isSettingsAppliedByUser()) {
      settings.setCountryName(getContext().getResources()
          .getString(R.string.fragment_onboarding_settings_default_country));
    }

    countryView.setText(getContext().getResources()
        .getString(R.string.activity_onboarding_button_languages,
            settings.getCountryName(), settings.getLanguage().getDisplayLanguage()));
  }

  @Override public void advanceToNextPage() {
    OnBoardingSettingsActivity.start(getContext());
  }

  @Override public void showProgress() {
     // The presenter's progress signal reaches the host as continueEvents.
     continueSubject.a(new Object());
  }

  @Override public void navigateToNextScreen() {
    // Reaches the host through languageEvents.
    languageSubject.a(new Object());
  }

  public r<Object> languageEvents() {
    return languageSubject;
  }

  /**
   * Needs menButton and womenButton from onFinishInflate. Each click maps to a fixed Gender and
   * then goes through DebounceHelper and AndroidSchedulers.mainThread().
   */
  @Override public r<Gender> genderSelections() {
    return r.a(
        com.jakewharton.a.b.a_2.a(menButton).f(o -> GenderOnBoardingView.mapMale(o)),
        com.jakewharton.a.b.a_2.a(womenButton).f(o -> GenderOnBoardingView.mapFemale(o))
    )
    .a((v<?, ?>) DebounceHelper.INSTANCE::debounce)
    .a(AndroidSchedulers.mainThread());
  }

  private static Gender mapMale(final Object o) throws Exception {
    return Gender.MALE;
  }

  private static Gender mapFemale(final Object o) throws Exception {
    return Gender.FEMALE;
  }


  /**
   * The settings label also acts as the continue control.
   */
  @Override public r<Object> continueClicks() {
    return com.jakewharton.a.b.a_2.a(countryView);
  }

  @Override public r<Object> skipClicks() {
    return relaunchSubject;
  }

  private void injectDependencies() {
    ((NewLookApplication) ((Activity) getContext()).getApplication())
        .getAppComponent()
        .plus(new OnBoardingComponent.OnBoardingModule((BaseActivity) getContext()))
        .inject(this);
  }

  public r<Object> continueEvents() {
    return continueSubject;
  }

  public r<Object> backEvents() {
    return backSubject;
  }
}
