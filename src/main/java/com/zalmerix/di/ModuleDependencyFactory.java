/*
 * Supplies a SchedulerProvider to the Dagger graph by calling
 * SchedulerProviderModule.provideSchedulerProvider(), which takes no inputs, and rejecting a null
 * result.
 */
package com.zalmerix.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleDependencyFactory implements Factory<SchedulerProvider> {

    private final SchedulerProviderModule dependency;

    public ModuleDependencyFactory(SchedulerProviderModule dependency) {
        this.dependency = dependency;
    }

    @Override
    public SchedulerProvider get() {
        return provideModuleDependency();
    }

    public SchedulerProvider provideModuleDependency() {
        // No provider is involved, so the only work per call is the module call. A null return
        // throws a NullPointerException with this message.
        return Preconditions.checkNotNull(
                dependency.provideSchedulerProvider(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SchedulerProvider> create(SchedulerProviderModule dependency) {
        return new ModuleDependencyFactory(dependency);
    }
}
