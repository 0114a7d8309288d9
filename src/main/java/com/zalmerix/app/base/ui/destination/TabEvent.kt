/*
 * Destination event that also carries a price and its currency string.
 */
package com.zalmerix.app.base.ui.destination

import com.zalmerix.app.base.ui.Destination

class TabEvent(
        fragmentTagName: Destination,
        val price: Double,
        val currency: String
) : DestinationEvent(fragmentTagName)
