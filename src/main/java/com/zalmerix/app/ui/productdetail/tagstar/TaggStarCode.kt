/*
 * Maps each short message code to an enum constant; toString returns the raw code, so string
 * templates print it.
 */
package com.zalmerix.app.ui.productdetail.tagstar

enum class TaggStarCode(val value: String) {
    QUANTITY_PURCHASE("QP"),
    TRENDING("QPH"),
    ADD_TO_BASKET("ATB"),
    LAST_PURCHASE_SECONDS("LPSP"),
    LAST_PURCHASE_ONE_MINUTE("LPMS"),
    LAST_PURCHASE_MINUTES("LPMP"),
    CURRENT_AUDIENCE("CAP"),
    RECENT_AUDIENCE("RAP");

    override fun toString() = value
}
