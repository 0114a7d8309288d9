/*
 * Pairs a content slot with a position string; both are required.
 */
package com.zalmerix.domain.data.cms

data class ContentSlots(
    val position: String,
    val contentSlot: ContentSlot
)
