/*
 * The detailed SavedItemData form of a saved item: its colour and optional size codes, plus name,
 * media, size options, current and optional previous price, optional badge, status and optional
 * similar link.
 */
package com.zalmerix.domain.data.saveditems

data class SavedItem(
    val code: ProductCode,
    override val colourCode: ColourCode,
    override val sizeCode: SizeCode?,
    val name: SavedItemName,
    val galleryItems: List<GalleryItem>,
    val sizeDisplayName: SizeName,
    val sizeOptions: List<SizeOption>,
    val price: Price,
    val previousPrice: Price?,
    val highlightBadge: HighlightBadgeSavedItems?,
    val status: Status,
    val similarLink: SimilarLink?,
) : SavedItemData {
    /**
     * Purchase state of the saved item, one of four fixed values including UNKNOWN.
     */
    enum class Status {
        NO_SIZE_SELECTED,
        PURCHASABLE,
        ITEM_OUT_OF_STOCK,
        UNKNOWN
    }
}
