/*
 * A FrameLayout page where the user picks men's or women's and can open settings; it is the view
 * for GenderPresenter. Injection runs in onFinishInflate, so the presenter already exists when
 * onAttachedToWindow attaches this view, and it is detached again when the view leaves the window.
 * User input leaves as Observables: button taps mapped to a Gender, settings taps and refresh
 * requests. Presenter callbacks become events on subjects that the host reads through
 * progressEvents and nextPageEvents. The hosting context must be both an Activity and a
 * BaseActivity, because injection casts it to each.
 */
package com.zalmerix.app.ui.onboarding.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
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
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import javax.inject.Inject;

public class GenderOnBoardingView extends FrameLayout implements GenderPresenter.GenderView {
  /**
   * The field is package-visible rather than private so that GenderOnBoardingViewInjector can
   * assign it.
   */
  @Inject
  GenderPresenter presenter;

  /**
   * A BehaviorSubject replays its latest item to each new subscriber, so a refresh requested
   * before the presenter subscribes to settingsRefreshes still reaches it.
   */
  private final BehaviorSubject<Object> settingsRefreshSubject = BehaviorSubject.create();
  /**
   * PublishSubjects deliver only to subscribers present at the time of onNext; an event fired with
   * no subscriber is lost.
   */
  private final PublishSubject<Object> progressSubject = PublishSubject.create();
  private final PublishSubject<Object> backSubject = PublishSubject.create();
  private final PublishSubject<Object> nextPageSubject = PublishSubject.create();

  private TextView countryView;
  private View menButton;
  private View womenButton;

  public GenderOnBoardingView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This relies on onFinishInflate having already injected presenter; if the view were attached
    // without being inflated, presenter would still be null.
    presenter.attachView(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Detaching here, paired with the attach above, keeps the presenter from driving this view
    // after it has left the window.
    presenter.detachView();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Injecting here, after inflation and before any window attach, makes presenter available by
    // the time onAttachedToWindow runs.
    injectDependencies();

    // The same label both shows the country and language and acts as the tap target that
    // settingsClicks observes.
    countryView = (TextView) findViewById(R.id.settings);

    menButton = findViewById(R.id.button_men);
    womenButton = findViewById(R.id.button_women);
  }

  /**
   * Each call is a new event for settingsRefreshes subscribers.
   */
  public void refreshSettings() {
    settingsRefreshSubject.onNext(new Object());
  }

  @Override public void showSettings(UserSettings settings) {
    // The country name is swapped for the localized default only when the settings are defaults
    // the user never applied; this writes into the passed settings object itself.
    if (settings.isDefault() && !settings.isSettingsAppliedByUser()) {
      settings.setCountryName(getContext().getResources()
          .getString(R.string.fragment_onboarding_settings_default_country));
    }

    // Two values fill the string resource: the country name and the display name of the language.
    countryView.setText(getContext().getResources()
        .getString(R.string.activity_onboarding_button_languages,
            settings.getCountryName(), settings.getLanguage().getDisplayLanguage()));
  }

  @Override public void openSettings() {
    OnBoardingSettingsActivity.start(getContext());
  }

  @Override public void showProgress() {
     // The presenter's progress signal reaches the host as progressEvents.
     progressSubject.onNext(new Object());
  }

  @Override public void navigateToNextScreen() {
    // Reaches the host through nextPageEvents.
    nextPageSubject.onNext(new Object());
  }

  public Observable<Object> nextPageEvents() {
    return nextPageSubject;
  }

  /**
   * Each call builds a new stream. Taps on both buttons are merged, run through
   * DebounceHelper.Default.debounceShort, and delivered on the Android main thread.
   */
  @Override public Observable<Gender> genderSelections() {
    return Observable.merge(
        RxView.clicks(menButton).map(o -> GenderOnBoardingView.mapMale(o)),
        RxView.clicks(womenButton).map(o -> GenderOnBoardingView.mapFemale(o))
    )
    .compose((ObservableTransformer<Gender, Gender>) DebounceHelper.Default::debounceShort)
    .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * The click value is ignored; the parameter exists only to match the map function's shape.
   */
  private static Gender mapMale(final Object o) throws Exception {
    return Gender.MALE;
  }

  private static Gender mapFemale(final Object o) throws Exception {
    return Gender.FEMALE;
  }


  /**
   * The identity map passes each click through unchanged.
   */
  @Override public Observable<Object> settingsClicks() {
    return RxView.clicks(countryView).map(o -> o);
  }

  @Override public Observable<Object> settingsRefreshes() {
    return settingsRefreshSubject;
  }

  /**
   * The context is cast to Activity to reach the application's component, and to BaseActivity to
   * build the onboarding module; any other context type throws ClassCastException.
   */
  private void injectDependencies() {
    ((NewLookApplication) ((Activity) getContext()).getApplication())
        .getAppComponent()
        .onBoardingComponent(new OnBoardingComponent.OnBoardingModule((BaseActivity) getContext()))
        .inject(this);
  }

  public Observable<Object> progressEvents() {
    return progressSubject;
  }

  public Observable<Object> backEvents() {
    return backSubject;
  }
}
