package com.zalmerix.app.ui.tabhost.savedItems;

import com.zalmerix.app.viewmodel.ViewModelFactory;

/**
 * Dependency injector for the {@link SavedItemsFragment2}
 */
public final class SavedItemsDependencyInjector {

    /**
     * Sets the helper in the fragment.
     *
     * @param instance      the fragment instance
     * @param viewModelFactory the helper instance
     */
    public static void setHelper(SavedItemsFragment2 instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
