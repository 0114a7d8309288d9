/*
 * Declares a Dagger subcomponent that can inject a TabBottomNavigationView, together with a module
 * built from a BaseActivity that supplies a TabPresenter.
 */
package com.zalmerix.app.ui.tabhost.activity;

import com.zalmerix.app.base.ui.view.activity.BaseActivity;
import com.zalmerix.app.di2.ActivityModule;
import com.zalmerix.app.remoteconfig.RemoteConfig;
import com.zalmerix.external.repository.nativeBag.NativeBagRepository;
import com.zalmerix.external.repository.saveditems.SavedItemsRepository;
import dagger.Module;
import dagger.Provides;
import dagger.Subcomponent;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Subcomponent(modules = TabActivityModule.TabActivityModuleProvider.class)
public interface TabActivityModule {

	void bindView(TabBottomNavigationView listener);

	@Module
	class TabActivityModuleProvider extends ActivityModule {

		public TabActivityModuleProvider(BaseActivity activity) {
			super(activity);
		}

		@Provides
		TabPresenter providePresenter(SavedItemsRepository savedItemsRepository,
				NativeBagRepository nativeBagRepository,
				RemoteConfig remoteConfig) {
			// The third argument is always AndroidSchedulers.mainThread() rather than a graph
			// dependency, so changing the scheduler means editing this method. A new TabPresenter
			// is built on every call.
			return new TabPresenter(savedItemsRepository, nativeBagRepository,
					AndroidSchedulers.mainThread(), remoteConfig);
		}

	}
}
