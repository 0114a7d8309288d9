/*
 * Holds a selected value with its link name and link type, sorts the value into hub, category or
 * search, and compares selections by all three fields.
 */
package com.zalmerix.domain.selection

class ComponentSelection(val value: String,
                         val linkName: String = "",
                         private val linkType: String = "") {

    /**
     * Matches anywhere in the value, not only at its start, so "dark-uk-shirt" counts as CATEGORY.
     */
    private val localePattern = Regex("uk-|fr-|de-|row-")

    // Links are hubs, values with a locale prefix are categories, anything else is a search term
    fun resolveType() =
            when {
                // Checked first, so a URL that contains a locale prefix such as "uk-" still counts
                // as HUB.
                value.contains("http") -> "HUB"
                localePattern.containsMatchIn(value) -> "CATEGORY"
                else -> "SEARCH"
            }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ComponentSelection) return false

        if (value != other.value) return false
        if (linkName != other.linkName) return false
        if (linkType != other.linkType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + linkName.hashCode()
        result = 31 * result + linkType.hashCode()
        return result
    }

    override fun toString(): String {
        return "ComponentSelection(value=$value, linkName=$linkName, linkType=$linkType)"
    }


}
