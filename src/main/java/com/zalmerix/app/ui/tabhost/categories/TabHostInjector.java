/*
 * Despite the method name, this stores the CategoriesPresenter in the fragment's presenter field.
 */
package com.zalmerix.app.ui.tabhost.categories;

public final class TabHostInjector {
	public static void injectNavigator(CategoriesFragment fragment, CategoriesPresenter navigator) {
		fragment.presenter = navigator;
	}
}
