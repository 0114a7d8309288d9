/*
 * Navigation event naming a Destination fragment target, with optional arguments.
 */
package com.zalmerix.app.base.ui.destination

import android.os.Bundle
import com.zalmerix.app.base.ui.Destination

open class DestinationEvent(
        val fragmentTagName: Destination,
        private val args: Bundle? = null) : NavigationEvent
