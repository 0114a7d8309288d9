/*
 * Holds a badge's image URL, display text and an integer priority.
 */
package com.zalmerix.domain.data.saveditems

data class HighlightBadgeSavedItems(
    val imageUrl: String,
    val priority: Int,
    val badgeText: String,
)
