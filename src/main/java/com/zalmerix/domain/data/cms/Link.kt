/*
 * Models a link by id and value, with a nullable type and name; the recognised type strings live
 * as constants in the companion.
 */
package com.zalmerix.domain.data.cms

data class Link(
    val id: String,
    val linkType: String?,
    val value: String,
    val linkName: String?
) {

    /**
     * True only for CATEGORY, PRODUCT or URL; null, empty, HUB, SEARCH or any other string gives
     * false, so "HUB" fails.
     */
    fun isProductLinkValid(): Boolean {
        return !linkType.isNullOrEmpty() && (linkType == LINK_TYPE_CATEGORY
                || linkType == LINK_TYPE_PRODUCT || linkType == LINK_TYPE_URL)
    }

    companion object {
        const val LINK_TYPE_HUB = "HUB"
        const val LINK_TYPE_CATEGORY = "CATEGORY"
        const val LINK_TYPE_PRODUCT = "PRODUCT"
        const val LINK_TYPE_URL = "URL"
        const val LINK_TYPE_SEARCH = "SEARCH"
    }
}
