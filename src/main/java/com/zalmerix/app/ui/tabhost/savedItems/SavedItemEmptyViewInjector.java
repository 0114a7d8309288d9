package com.zalmerix.app.ui.tabhost.savedItems;

/**
 * Injector for {@link SavedItemEmptyView}.
 */
public final class SavedItemEmptyViewInjector {
    /**
     * Sets the presenter on the given view.
     *
     * @param view      the instance we want to set the presenter on
     * @param presenter the presenter we want to set
     */
    public static void setPresenter(SavedItemEmptyView view, SavedItemEmptyPresenter presenter) {
        view.presenter = presenter;
    }
}
