/*
 * Holds the string keys placed in tracking maps; the tracker writes the site and events entries.
 */
package com.zalmerix.analytics.adobe

enum class AdobeKey(val value: String) {
    ADOBE_SITE_KEY("nlapp.global.site"),
    ADOBE_PAGE_TYPE_KEY("nlapp.page.type"),
    ADOBE_CHANNEL_KEY("nlapp.global.channel"),
    ADOBE_VERSION_KEY("nlapp.global.appVersion"),
    ADOBE_BASKET_ADD_TYPE_KEY("nlapp.global.basketAddType"),
    ADOBE_PRODUCTS_KEY("&&products"),
    ADOBE_EVENTS_KEY("&&events")
}
