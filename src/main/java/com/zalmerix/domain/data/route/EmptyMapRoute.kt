/*
 * Provides a MapRoute that holds no routes, for when none exist.
 */
package com.zalmerix.domain.data.route

class EmptyMapRoute : MapRoute(emptyList())
