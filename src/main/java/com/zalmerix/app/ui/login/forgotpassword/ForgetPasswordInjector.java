/*
 * Writes the presenter and the DialogManager into a ForgetPasswordView's fields. The two setters
 * touch separate fields, so they can run in either order.
 */
package com.zalmerix.app.ui.login.forgotpassword;

import com.zalmerix.app.base.ui.view.helper.DialogManager;

public final class ForgetPasswordInjector {
    public static void setPresenter(ForgetPasswordView instance,
                                    ForgotPasswordPresenter forgotPasswordPresenter) {
        instance.presenter = forgotPasswordPresenter;
    }
    public static void setNavigator(ForgetPasswordView instance, DialogManager dialogManager) {
        instance.dialogManager = dialogManager;
    }
}
