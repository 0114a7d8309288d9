/*
 * A bag event carrying a non-null cart; the caller picks the kind.
 */
package com.zalmerix.app.ui.tabhost.bag.action

import com.zalmerix.domain.data.nativeBag.Cart

class CartBagEvent(kind: BagEventKind, cart: Cart) : BagEvent<Cart>(kind, cart)
