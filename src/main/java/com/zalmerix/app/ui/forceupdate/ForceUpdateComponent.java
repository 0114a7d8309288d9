/*
 * Declares a Dagger subcomponent that injects ForceUpdateScreenView. Its nested module is tied to
 * a BaseActivity through ActivityModule and builds a ForceUpdatePresenter from the app config, the
 * ForceUpdateDto store and the clock.
 */
package com.zalmerix.app.ui.forceupdate;

import com.zalmerix.app.AppConfig;
import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.data.ForceUpdateDto;
import com.zalmerix.external.common.Clock;
import com.zalmerix.external.repository.ValueStore;

import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;

@Subcomponent(modules = ForceUpdateComponent.ForceUpdateModule.class)
public interface ForceUpdateComponent {
    void inject(ForceUpdateScreenView forceUpdateScreenView);

    @Module
    class ForceUpdateModule extends ActivityModule {
        public ForceUpdateModule(BaseActivity activity) {
            super(activity);
        }

        /**
         * The method has no scope annotation, so Dagger calls it and gets a fresh presenter each
         * time one is requested.
         */
        @Provides
        ForceUpdatePresenter create(AppConfig app, ValueStore<ForceUpdateDto> repository, Clock clock) {
            return new ForceUpdatePresenter(app, repository, clock);
        }
    }
}
