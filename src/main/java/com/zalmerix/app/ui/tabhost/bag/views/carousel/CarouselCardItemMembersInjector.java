/*
 * Writes a SavedItemsCarouselPresenter into a NativeBagCarouselCardItem's presenter field, storing
 * the value as given, even null.
 */
package com.zalmerix.app.ui.tabhost.bag.views.carousel;

import com.zalmerix.app.ui.tabhost.bag.cart.SavedItemsCarouselPresenter;

public final class CarouselCardItemMembersInjector {
  public static void injectCardItemData(NativeBagCarouselCardItem instance,
      SavedItemsCarouselPresenter presenter) {
    instance.presenter = presenter;
  }
}
