/*
 * Dependency graph for WebViewFragment, built through its Builder: build() requires an
 * AppComponent and falls back to a default WebViewModule. Each inject call builds a fresh
 * WebUrlBuilder from the app context and passes it, with the settings store, to the module's
 * presenter factory. It then writes that presenter and a new AuthWebViewTrace into the fragment
 * through FieldInjector. Nothing is cached between injections, so two fragments never share a
 * presenter.
 */
package com.zalmerix.app.ui.component;

import dagger.internal.Preconditions;

import com.zalmerix.app.di.AppComponent;
import com.zalmerix.app.trace.AuthWebViewTrace;
import com.zalmerix.app.util.WebUrlBuilder;

public final class FragmentComponent implements WebViewComponent {
  private AppComponent appComponent;
  private WebViewModule factory;

  private FragmentComponent(Builder builder) {
    this.initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private WebUrlBuilder provideUtils() {
      // checkNotNull turns a null context from the AppComponent into a NullPointerException with
      // this message, instead of a later failure inside WebUrlBuilder.
      return new WebUrlBuilder(Preconditions.checkNotNull(appComponent.context(), "Cannot return null from a non-@Nullable component method"));
  }

  private WebViewPresenter provideEventHandler() {
      // Both the settings store and the module's result are null-checked, so a null from either
      // aborts injection before any field is written.
      return Preconditions.checkNotNull(factory.providePresenter(Preconditions.checkNotNull(appComponent.settingsStore(), "Cannot return null from a non-@Nullable component method"), this.provideUtils()), "Cannot return null from a non-@Nullable @Provides method");
  }

  private void initialize(final Builder builder) {
      this.appComponent = builder.appComponentBuilder;
      this.factory = builder.moduleBuilder;
  }

  @Override
  public void inject(final WebViewFragment fragment) {
      this.injectFragment(fragment);
  }

  private WebViewFragment injectFragment(WebViewFragment fragment) {
      FieldInjector.injectPresenter(fragment, this.provideEventHandler());
      FieldInjector.injectAuthWebViewTrace(fragment, new AuthWebViewTrace());
      return fragment;
  }

  public static final class Builder {
    private WebViewComponent.WebViewModule moduleBuilder;

    private AppComponent appComponentBuilder;

    private Builder() {
    }

    public WebViewComponent build() {
      // The module is optional and a default instance is used when none was set, while a missing
      // AppComponent is an error below.
      if (this.moduleBuilder == null) {
          this.moduleBuilder = new WebViewComponent.WebViewModule();
      }

      if (this.appComponentBuilder == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }

      return new FragmentComponent(this);
    }

    public Builder setModule(final WebViewComponent.WebViewModule module) {
      this.moduleBuilder = Preconditions.checkNotNull(module);
      return this;
    }

    public Builder setAppComponent(final AppComponent appComponent) {
      this.appComponentBuilder = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
