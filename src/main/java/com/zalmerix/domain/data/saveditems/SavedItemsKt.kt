/*
 * Extension helpers that copy saved items so only buyable sizes remain, and find items by colour
 * code or size code.
 */
@file:JvmName("SavedItemsKt")

package com.zalmerix.domain.data.saveditems

fun SavedItems.getFilteredSavedItems() =
    copy(items = items.getFilteredSavedItemsList())

fun List<SavedItem>.getFilteredSavedItemsList() =
    map { it.getFilteredSavedItemSizes() }

/**
 * A size is kept only if purchasable is true and its status is PURCHASABLE, LOW_STOCK or
 * PRE_ORDERABLE.
 */
fun SavedItem.getFilteredSavedItemSizes() =
    copy(sizeOptions = sizeOptions
        .filter { (it.purchasable)
                && (it.status == SizeOption.Status.PURCHASABLE || it.status == SizeOption.Status.LOW_STOCK || it.status == SizeOption.Status.PRE_ORDERABLE) })

fun SavedItems.findFirstSavedItemWithSizeSelected(colourCode: ColourCode): SavedItem? =
    this.items.firstOrNull { it.sizeCode != null && it.colourCode == colourCode }

fun SavedItems.findSavedItem(sizeCode: SizeCode): SavedItem? =
    this.items.firstOrNull { it.sizeCode == sizeCode }
