/*
 * Dagger subcomponent that injects CategoriesFragment. Its module wraps the host activity and
 * builds a CategoriesPresenter from CategoryRepository, the SchedulerProvider IO scheduler and the
 * Android main-thread scheduler.
 */
package com.zalmerix.app.ui.tabhost.categories

import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.di2.ActivityModule
import com.zalmerix.di.SchedulerProvider
import com.zalmerix.external.repository.remote.CategoryRepository
import dagger.Module
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.android.schedulers.AndroidSchedulers

@Subcomponent(modules = [CategoriesComponent.CategoriesModule::class])
interface CategoriesComponent {
    @Module
    class CategoriesModule(activity: BaseActivity) : ActivityModule(activity) {
        /**
         * Unscoped, so Dagger builds a new presenter for each inject call.
         */
        @Provides
        fun provideCategoriesPresenter(categoryRepository: CategoryRepository,
                                       schedulerProvider: SchedulerProvider): CategoriesPresenter {
            val ioScheduler = schedulerProvider.getIoScheduler()
            val mainThreadScheduler = AndroidSchedulers.mainThread()
            return CategoriesPresenter(categoryRepository, ioScheduler, mainThreadScheduler)
        }
    }

    fun inject(categoriesFragment: CategoriesFragment)
}
