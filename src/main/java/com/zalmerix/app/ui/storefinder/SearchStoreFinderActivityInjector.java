/*
 * Stores this package's StoreFinderPresenter in the activity's presenter field, with no checks.
 */
package com.zalmerix.app.ui.storefinder;

public final class SearchStoreFinderActivityInjector {

	public static void injectPresenter(SearchStoreFinderActivity activity, StoreFinderPresenter presenter) {
		activity.presenter = presenter;
	}
}
