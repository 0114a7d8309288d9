/*
 * Writes the presenter directly into PromoCodeActivity's package-visible field during injection.
 */
package com.zalmerix.app.ui.promocode;

public final class PromoCodeActivityInjector {
    public static void injectPresenter(PromoCodeActivity instance, PromoCodePresenter presenter) {
        instance.presenter = presenter;
    }
}
