/*
 * Wraps the list of routes; open so that EmptyMapRoute can subclass it.
 */
package com.zalmerix.domain.data.route

open class MapRoute(
    val routes: List<Route>
)
