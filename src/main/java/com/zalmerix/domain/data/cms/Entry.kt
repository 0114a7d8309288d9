/*
 * Pair of an optional name and an optional link, used as a component's entries.
 */
package com.zalmerix.domain.data.cms

data class Entry(
    val name: String?,
    val link: Link?
)
