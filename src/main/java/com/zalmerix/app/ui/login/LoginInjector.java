/*
 * Assigns the given LoginPresenter straight into a LoginView's presenter field.
 */
package com.zalmerix.app.ui.login;

public final class LoginInjector {
    public static void setPresenter(LoginView instance, LoginPresenter presenter) {
        instance.presenter = presenter;
    }

}
