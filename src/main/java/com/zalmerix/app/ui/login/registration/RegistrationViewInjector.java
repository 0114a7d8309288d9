/*
 * Assigns the given RegistrationPresenter directly to a RegistrationView's presenter field, with
 * no null check.
 */
package com.zalmerix.app.ui.login.registration;

public final class RegistrationViewInjector {
    public static void setPresenter(RegistrationView instance,
                                    RegistrationPresenter registrationPresenter) {
        instance.presenter = registrationPresenter;
    }
}
