/*
 * Implements WebViewComponent by building a WebViewPresenter and injecting it into a
 * WebViewFragment. The presenter needs an AnalyticsManager and a WebUrlBuilder. The manager
 * combines a tracker and an events object, both made by AnalyticsModule factory methods fed with
 * the AppComponent's context and settings store. Nothing is cached, so each inject builds the
 * whole graph again. The Builder requires an AppComponent.
 */
package com.zalmerix.app.ui.webview.di;

import dagger.internal.Preconditions;

import com.zalmerix.analytics.AnalyticsEvents;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.analytics.AnalyticsTracker;
import com.zalmerix.analytics.firebase.EventLogger;
import com.zalmerix.app.di.AppComponent;
import com.zalmerix.app.di2.AnalyticsEventsFactory;
import com.zalmerix.app.di2.AnalyticsModule;
import com.zalmerix.app.di2.AnalyticsServiceFactory;
import com.zalmerix.app.di2.AnalyticsTrackerFactory;
import com.zalmerix.app.di2.FirebaseAnalyticsFactory;
import com.zalmerix.app.di2.LoggerFactory;
import com.zalmerix.app.di2.VersionInfoFactory;
import com.zalmerix.app.ui.webview2.PresenterInjector;
import com.zalmerix.app.ui.webview2.WebViewFragment;
import com.zalmerix.app.ui.webview2.WebViewPresenter;
import com.zalmerix.app.util.WebUrlBuilder;

public final class ScreenComponent implements WebViewComponent {
    private AnalyticsModule module;

    private AppComponent dataComponent;

    private WebViewComponent.WebViewModule screenModule;

    private ScreenComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the AnalyticsTracker from four values: a logger and version info from
     * AnalyticsModule, plus the context and settings store from the AppComponent. Each value is
     * null-checked before use, and so is the result.
     */
    private AnalyticsTracker provideDataModule() {
        return Preconditions.checkNotNull(AnalyticsTrackerFactory.proxyProvideAnalyticsTracker(module,
                Preconditions.checkNotNull(LoggerFactory.proxyProvideLogger(module),"Cannot return null from a non-@Nullable " + "@Provides method"),
                Preconditions.checkNotNull(dataComponent.context(),"Cannot return null from a non-@Nullable component method"),
                Preconditions.checkNotNull(dataComponent.settingsStore(),"Cannot return null from a non-@Nullable " + "component method"),
                Preconditions.checkNotNull(VersionInfoFactory.proxyProvideVersionInfo(module),"Cannot return null from a non-@Nullable" + " @Provides method")),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Makes the Firebase EventLogger from the module and the AppComponent context; provideSession
     * is its only caller.
     */
    private EventLogger provideRepository() {
        return Preconditions.checkNotNull(FirebaseAnalyticsFactory
                        .proxyProvideFirebaseAnalytics(module,
                                Preconditions.checkNotNull(dataComponent.context(),"Cannot return null from a non-@Nullable component method")),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    private AnalyticsEvents provideSession() {
        return Preconditions.checkNotNull(AnalyticsEventsFactory.proxyProvideAnalyticsEvents(module, provideRepository()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Combines the tracker and the events into the AnalyticsManager. Java evaluates arguments left
     * to right, so the tracker is built before the events.
     */
    private AnalyticsManager provideUseCase() {
        return Preconditions.checkNotNull(AnalyticsServiceFactory.proxyProvideAnalyticsService(module,
                provideDataModule(), provideSession()),"Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Creates a new WebUrlBuilder on each call from the AppComponent context; no result check is
     * needed because a constructor cannot return null.
     */
    private WebUrlBuilder provideNavigator() {
        return new WebUrlBuilder(Preconditions.checkNotNull(dataComponent.context(),"Cannot return null from a non-@Nullable component method"));
    }

    /**
     * Runs the whole chain on every call: the analytics manager first, then the URL builder, then
     * WebViewModule.providePresenter.
     */
    private WebViewPresenter presenter() {
        return Preconditions.checkNotNull(screenModule.providePresenter(provideUseCase(), provideNavigator()),"Cannot return null from a non-@Nullable @Provides method");
    }

    private void initialize(Builder builder) {
        this.module = builder.module;
        this.dataComponent = builder.dataComponent;
        this.screenModule = builder.screenModule;
    }

    @Override
    public void inject(WebViewFragment fragment) {
        injectMembers(fragment);
    }

    /**
     * Only the presenter field is set; the fragment is returned, but inject ignores the return
     * value.
     */
    private WebViewFragment injectMembers(WebViewFragment fragment) {
        PresenterInjector.setPresenter(fragment, presenter());
        return fragment;
    }

    public static final class Builder {
        private AnalyticsModule module;

        private WebViewComponent.WebViewModule screenModule;

        private AppComponent dataComponent;

        private Builder() {
        }

        /**
         * AnalyticsModule has no setter, so it is always a freshly constructed default. The
         * WebViewModule gets a default only when none was set. A missing AppComponent throws
         * IllegalStateException naming that type.
         */
        public WebViewComponent build() {
            if (module == null) {
                module = new AnalyticsModule();
            }
            if (screenModule == null) {
                screenModule = new WebViewComponent.WebViewModule();
            }
            if (dataComponent != null) {
                return new ScreenComponent(this);
            }
            throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
        }

        public Builder setScreenModule(WebViewComponent.WebViewModule screenModule) {
            // A null argument throws immediately rather than at build time.
            this.screenModule = Preconditions.checkNotNull(screenModule);
            return this;
        }

        public Builder setDataComponent(AppComponent dataComponent) {
            this.dataComponent = Preconditions.checkNotNull(dataComponent);
            return this;
        }
    }
}
