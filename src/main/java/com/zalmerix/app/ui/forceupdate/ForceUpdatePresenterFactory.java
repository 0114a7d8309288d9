/*
 * Wraps ForceUpdateModule.create behind a factory. The constructor only stores the module and
 * three providers. get and createPresenter pull one value from each provider and hand them to the
 * module. The static method takes values that are already resolved and calls the module directly.
 */
package com.zalmerix.app.ui.forceupdate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import com.zalmerix.app.AppConfig;
import com.zalmerix.data.ForceUpdateDto;
import com.zalmerix.external.common.Clock;
import com.zalmerix.external.repository.ValueStore;

public final class ForceUpdatePresenterFactory implements Factory {
    private ForceUpdateComponent.ForceUpdateModule module;

    private Provider<AppConfig> appProvider;

    private Provider<ValueStore<ForceUpdateDto>> repositoryProvider;

    /**
     * Supplies the Clock that becomes the third argument to ForceUpdateModule.create.
     */
    private Provider<Clock> apiProvider;

    public ForceUpdatePresenterFactory(ForceUpdateComponent.ForceUpdateModule module,
            Provider<AppConfig> appProvider,
            Provider<ValueStore<ForceUpdateDto>> repositoryProvider,
            Provider<Clock> apiProvider) {
        this.module = module;
        this.appProvider = appProvider;
        this.repositoryProvider = repositoryProvider;
        this.apiProvider = apiProvider;
    }

    @Override
    public Object get() {
        return createPresenter();
    }

    public ForceUpdatePresenter createPresenter() {
        // Each call asks every provider for a new value, so nothing is cached here. A null from
        // create throws NullPointerException with the given message.
        return Preconditions.checkNotNull(module.create(appProvider.get(), repositoryProvider.get(), apiProvider.get()),"Cannot return null from a non-@Nullable @Provides method");
    }

    public static ForceUpdatePresenter provideForceUpdatePresenter(ForceUpdateComponent.ForceUpdateModule module,
                                                                   AppConfig apk,
                                                                   ValueStore<ForceUpdateDto> repository,
                                                                   Clock api) {
        // Unlike createPresenter, this applies no null check to the module's result.
        return module.create(apk,repository,api);
    }
}
