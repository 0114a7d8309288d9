/*
 * Assigns a HoldingPagePresenter straight into the activity's presenter field.
 */
package com.zalmerix.app.ui.holdingpage;

public final class HoldingPageInjector {
    public static void setPresenter(HoldingPageActivity instance, HoldingPagePresenter presenter) {
        instance.presenter = presenter;
    }
}
