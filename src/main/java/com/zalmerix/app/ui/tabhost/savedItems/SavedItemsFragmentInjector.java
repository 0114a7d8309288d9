package com.zalmerix.app.ui.tabhost.savedItems;

import com.zalmerix.app.util.IdlingResourceHolder;

/**
 * Injector for {@link SavedItemsFragment}.
 */
public final class SavedItemsFragmentInjector {
    /**
     * Sets the presenter on the given fragment.
     *
     * @param fragment  the instance we want to set the presenter on
     * @param presenter the presenter we want to set
     */
    public static void setPresenter(SavedItemsFragment fragment, SavedItemsPresenter presenter) {
        fragment.presenter = presenter;
    }

    public static void setTracker(SavedItemsFragment fragment, IdlingResourceHolder tracker) {
        fragment.tracker = tracker;
    }
}
