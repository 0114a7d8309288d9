/*
 * Sets a NativeBagCarouselItem's presenter field to the given SavedItemsCarouselPresenter and
 * stores it with no checks.
 */
package com.zalmerix.app.ui.tabhost.bag.views.carousel;

import com.zalmerix.app.ui.tabhost.bag.cart.SavedItemsCarouselPresenter;

public final class CarouselItemMembersInjector {
  public static void injectCarouselData(NativeBagCarouselItem instance,
      SavedItemsCarouselPresenter presenter) {
    instance.presenter = presenter;
  }
}
