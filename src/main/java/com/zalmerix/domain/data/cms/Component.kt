/*
 * Models an editorial component and decides whether it can be displayed. Validation also changes
 * state: it may clear items, and each item's own check may prune that item's links.
 */
package com.zalmerix.domain.data.cms

open class Component(
    val id: String,
    val type: String,
    val name: String? = null,
    val headline: String? = null,
    val linkCTA: Link? = null,
    val products: List<ComponentProduct>? = null,
    val entries: Entry? = null,
    val title: String? = null,
    var gender: String,
    val description: String? = null,
    var items: List<ComponentItem>,
    var itemType: ItemType? = null
){

    fun isValid(): Boolean{

        // Only the one-item and two-item editorial types can pass; any other type returns false
        // before the items are touched.
        if(type != ONE_ITEM_COMPONENT_TYPE && type != TWO_ITEM_COMPONENT_TYPE) return false

        var validItemsList = false

        // A one-element list passes when its item is valid, and a two-element list only when both
        // items are valid. Any other size, such as zero or three items, leaves the flag false.
        if(items.size == ONE_ITEM_COMPONENTS_AMOUNT && items.isNotEmpty()){
            validItemsList = items[0].isValid()
        }

        if(items.size == TWO_ITEM_COMPONENTS_AMOUNT && items.isNotEmpty()){
            if(items[0].isValid() && items[1].isValid()) validItemsList = true
        }

        // An invalid item list is dropped, but the component can still pass on a non-empty title
        // or description.
        if(!validItemsList) items = listOf()

        if(items.isEmpty()) validItemsList = false

        return !title.isNullOrEmpty() || !description.isNullOrEmpty() || validItemsList
    }

    companion object{

        const val ONE_ITEM_COMPONENT_TYPE = "OneItemEditorialComponent"
        const val TWO_ITEM_COMPONENT_TYPE = "TwoItemEditorialComponent"
        const val ONE_ITEM_COMPONENTS_AMOUNT = 1
        const val TWO_ITEM_COMPONENTS_AMOUNT = 2
    }
}
