/*
 * A bag event whose kind is always delivery information and which carries a non-null bag request.
 */
package com.zalmerix.app.ui.tabhost.bag.action

class DeliveryInfoBagEvent(data: BagRequest) : BagEvent<BagRequest>(BagEventKind.DELIVERY_INFORMATION, data)
