/*
 * Sets the presenter field of a ForceUpdateScreenView directly, which works because both classes
 * share this package.
 */
package com.zalmerix.app.ui.forceupdate;

public final class ForceUpdateViewInjector {
    public static void setPresenter(ForceUpdateScreenView instance,
                                    ForceUpdatePresenter forceUpdatePresenter) {
        instance.presenter = forceUpdatePresenter;
    }
}
