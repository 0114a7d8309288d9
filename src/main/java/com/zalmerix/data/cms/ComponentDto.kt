/*
 * Holds one Gson-mapped CMS component and decides whether it has enough content to keep.
 * isValidData prunes its items in place. It calls ComponentItemDto.isValidData on each checked
 * item, which in turn removes that item's invalid links, so items and their links should be read
 * only after validation has run.
 */
package com.zalmerix.data.cms

import com.google.gson.annotations.SerializedName

data class ComponentDto(
    @SerializedName("id")
    var id: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("headline")
    var headline: String? = null,
    @SerializedName("linkCTA")
    var linkCTA: LinkDto? = null,
    @SerializedName("products")
    var products: List<ComponentProductDto>? = null,
    @SerializedName("entries")
    var entries: List<EntryDto>? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,

    @SerializedName("items")
    private val items: MutableList<ComponentItemDto>
) {
    companion object {
        val ONE_ITEM_COMPONENTS_AMOUNT = 1
        val TWO_ITEM_COMPONENTS_AMOUNT = 2
    }

    // Clears the items when they do not pass validation.
    fun isValidData(): Boolean {
        val hasOneValidItem = items != null
            && items.size == ONE_ITEM_COMPONENTS_AMOUNT
            && items.isNotEmpty()
            && items[0].isValidData()
        val hasTwoValidItems = items != null
            && items.size == TWO_ITEM_COMPONENTS_AMOUNT
            && items.isNotEmpty()
            && items[0].isValidData()
            && items[1].isValidData()

        // Any other shape empties the list, such as zero or three items, or one or two items where
        // an item fails its check.
        if (items != null && !hasOneValidItem && !hasTwoValidItems) {
            items.clear()
        }

        // After the clear, a non-empty list means one of the two checks passed, so the last test
        // adds no new case.
        val hasValidItem = hasTwoValidItems || hasOneValidItem || (items != null && items.isNotEmpty())

        // A title or description alone keeps the component even when its items were cleared.
        if (!title.isNullOrEmpty() || !description.isNullOrEmpty() || hasValidItem) {
            return true
        }

        return false
    }
}
