/*
 * Holds one page's id, name, label, title, gender, nullable content slots and update date; name,
 * gender, slots and date can be reassigned.
 */
package com.zalmerix.domain.data.cms

import java.util.Date

data class PageContent(
    val id: String, var name: String?,
    val label: String, val title: String,
    var gender: String,
    var contentSlots: List<ContentSlots>?,
    var updatedDate: Date
)
