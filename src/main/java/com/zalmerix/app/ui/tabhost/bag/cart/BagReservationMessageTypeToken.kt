/*
 * Gson type token used to parse the bag reservation message JSON.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import com.google.gson.reflect.TypeToken
import com.zalmerix.app.remoteconfig.BagReservationMessage

class BagReservationMessageTypeToken : TypeToken<BagReservationMessage>()
