/*
 * Static setters that store a presenter and a DialogManager into the matching fields of a
 * VisualSearchSettingsView, where each call overwrites whatever the field held before.
 */
package com.zalmerix.app.ui.settings.view.visualSearch;

import com.zalmerix.app.base.ui.view.helper.DialogManager;

public final class VisualSearchSettingsInjector {

	public static void injectPresenter(VisualSearchSettingsView listener, VisualSearchSettingsPresenter presenter) {
		listener.presenter = presenter;
	}

	public static void injectFeedback(VisualSearchSettingsView listener, DialogManager dialogManager) {
		listener.dialogManager = dialogManager;
	}
}
