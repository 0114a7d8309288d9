package com.zalmerix.app.base.ui.destination

/**
 * Marker for events that carry the data of a navigation target,
 * to be handled by the view layer.
 */
interface NavigationEvent {

}
