/*
 * Gson-mapped models for a saved-items response, turned into domain objects on demand.
 * toSavedItemsFull converts each entry with toSavedItem, which reads the nested SavedItemJson and
 * hands size options and the badge to their own converters. Status strings are matched against the
 * companion constants, and any unmatched value becomes UNKNOWN. Missing optional text becomes an
 * empty string and missing numbers become zero, so the domain objects get no nulls from these
 * fields.
 */
package com.zalmerix.data.saveditems

import com.google.gson.annotations.SerializedName
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.HighlightBadgeSavedItems
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SavedItemName
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.saveditems.SavedItemsId
import com.zalmerix.domain.data.saveditems.SimilarLink
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption

/**
 * Root of the response: an id plus the raw entries that toSavedItemsFull converts.
 */
data class SavedItemsJson (
    @SerializedName("savedItemsId") val savedItemsId: String,
    @SerializedName("entries") val entries: List<SavedItemEntryJson>
) {

    data class SavedItemEntryJson (
        @SerializedName("savedItem") val savedItem: SavedItemJson,
        @SerializedName("colourCode") val colourCode: String,
        @SerializedName("sizeCode") val sizeCode: String?,
        @SerializedName("status") val status: String,
        @SerializedName("similarLink") val similarLink: SimilarLinkJson?
    ) {

        /**
         * The code is a SizeCode when sizeCode is present, otherwise a ColourCode built from
         * savedItem.code; for example, sizeCode "S1" gives SizeCode("S1"), and null falls back to
         * the item code. previousPrice is always built: when it is absent, its formatted value is
         * null and its value is 0.0. Its currency is always taken from the current price.
         */
        fun toSavedItem(): SavedItem =
            SavedItem(
                code = sizeCode?.let { SizeCode(it) } ?: ColourCode(savedItem.code),
                colourCode = ColourCode(colourCode),
                sizeCode = sizeCode?.let { SizeCode(it) },
                name = SavedItemName(savedItem.name),
                galleryItems = savedItem.gallery.map { it.toGalleryItem() },
                sizeDisplayName = SizeName(savedItem.sizeDisplayName ?: ""),
                sizeOptions = savedItem.sizeOptions.map { it.toSizeOption() },
                price = Price(savedItem.price.formattedValue, savedItem.price.value, savedItem.price.currencyIso),
                previousPrice = Price(savedItem.previousPrice?.formattedValue, savedItem.previousPrice?.value ?: 0.0, savedItem.price.currencyIso),
                highlightBadge = savedItem.highlightBadge?.toHighlightBadge(),
                status = when (status) {
                    // Matching is exact and case-sensitive, so any other spelling falls to
                    // UNKNOWN.
                    API_ITEM_STATUS_PURCHASABLE -> SavedItem.Status.PURCHASABLE
                    API_ITEM_STATUS_OUT_OF_STOCK -> SavedItem.Status.ITEM_OUT_OF_STOCK
                    API_ITEM_STATUS_NO_SIZE_SELECTED -> SavedItem.Status.NO_SIZE_SELECTED
                    else -> SavedItem.Status.UNKNOWN
                },
                similarLink = similarLink?.let { SimilarLink(it.linkType, it.value) }
            )


        /**
         * toSavedItem turns a null sizeDisplayName into an empty SizeName, whether or not this
         * default was applied.
         */
        data class SavedItemJson (
            @SerializedName("code") val code: String,
            @SerializedName("name") val name: String,
            @SerializedName("gallery") val gallery: List<GalleryJson>,
            @SerializedName("sizeDisplayName") val sizeDisplayName: String? = "",
            @SerializedName("sizeOptions") val sizeOptions: List<SizeOptionJson>,
            @SerializedName("price") val price: PriceJson,
            @SerializedName("previousPrice") val previousPrice: PriceJson?,
            @SerializedName("highlightBadge") val highlightBadge: HighLightBadgeJson?
        )

        /**
         * A null code becomes an empty SizeCode.
         */
        data class SizeOptionJson (
            @SerializedName("code") val code: String?,
            @SerializedName("value") val value: String,
            @SerializedName("status") val status: String?,
            @SerializedName("stockStatus") val stockStatus: String?
        ) {
            // purchasable and status come from different fields. For example, status "PURCHASABLE"
            // with stockStatus "LOW_STOCK" gives purchasable true and status LOW_STOCK.
            fun toSizeOption(): SizeOption =
                SizeOption(
                    sizeCode = SizeCode(code ?: ""),
                    purchasable = status == API_ITEM_STATUS_PURCHASABLE,
                    sizeName = SizeName(value),
                    status = when (stockStatus) {
                        // The size-level "AVAILABLE" maps to the PURCHASABLE enum value.
                        API_SIZE_OPTION_AVAILABLE -> SizeOption.Status.PURCHASABLE
                        API_SIZE_OPTION_PRE_ORDERABLE -> SizeOption.Status.PRE_ORDERABLE
                        API_SIZE_OPTION_LOW_STOCK -> SizeOption.Status.LOW_STOCK
                        API_SIZE_OPTION_OUT_OF_STOCK -> SizeOption.Status.ITEM_OUT_OF_STOCK
                        else -> SizeOption.Status.UNKNOWN
                    }
                )
        }

        /**
         * Every field is optional; toHighlightBadge fills the gaps.
         */
        data class HighLightBadgeJson (
            @SerializedName("imageURL") val imageURL: String?,
            @SerializedName("priority") val priority: Int?,
            @SerializedName("badgeText") val badgeText: String?
        ) {
            /**
             * Null text becomes "" and a null priority becomes 0.
             */
            fun toHighlightBadge(): HighlightBadgeSavedItems =
                HighlightBadgeSavedItems(
                    imageUrl = imageURL ?: "",
                    priority = priority ?: 0,
                    badgeText = badgeText ?: ""
                )
        }

        /**
         * Both strings are copied into SimilarLink unchanged.
         */
        data class SimilarLinkJson (
            @SerializedName("linkType") val linkType: String,
            @SerializedName("value") val value: String
        )
    }

    companion object {

        /**
         * Values expected in a size option's stockStatus.
         */
        const val API_SIZE_OPTION_AVAILABLE = "AVAILABLE"
        const val API_SIZE_OPTION_PRE_ORDERABLE = "PRE_ORDERABLE"
        const val API_SIZE_OPTION_LOW_STOCK = "LOW_STOCK"
        const val API_SIZE_OPTION_OUT_OF_STOCK = "OUT_OF_STOCK"

        /**
         * Values expected in an entry's status, which is also compared with a size option's
         * status. The item-level out-of-stock string differs from the size-level "OUT_OF_STOCK".
         */
        const val API_ITEM_STATUS_PURCHASABLE = "PURCHASABLE"
        const val API_ITEM_STATUS_OUT_OF_STOCK = "ITEM_OUT_OF_STOCK"
        const val API_ITEM_STATUS_NO_SIZE_SELECTED = "NO_SIZE_SELECTED"
    }

    /**
     * Keeps the order of entries, and an empty entries list yields an empty items list.
     */
    fun toSavedItemsFull(): SavedItems =
        SavedItems(
            savedItemsId = SavedItemsId(savedItemsId),
            items = entries.map { entry -> entry.toSavedItem() }
        )

}
