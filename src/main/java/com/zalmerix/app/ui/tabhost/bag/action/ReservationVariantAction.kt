/*
 * A bag action whose type is always the bag reservation variant update, with a carousel variant as
 * its payload.
 */
package com.zalmerix.app.ui.tabhost.bag.action

import com.zalmerix.app.base.ui.components.CarouselVariant

class ReservationVariantAction(reservationVariants: CarouselVariant) :
    BagAction<CarouselVariant>(BagActionType.UPDATE_BAG_RESERVATION_VARIANT, reservationVariants)
