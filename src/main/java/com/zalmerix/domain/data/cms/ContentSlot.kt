/*
 * Slot with an id that holds an ordered list of components.
 */
package com.zalmerix.domain.data.cms

data class ContentSlot(
    val id: String,
    val components: List<Component>
)
