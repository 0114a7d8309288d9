/*
 * Binds a single SchedulerProvider per component for repository providers to inject.
 */
package com.zalmerix.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class SchedulerProviderModule {

    @Provides
    @Singleton
    fun provideSchedulerProvider() = SchedulerProvider()
}
