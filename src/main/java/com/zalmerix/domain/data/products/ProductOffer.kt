package com.zalmerix.domain.data.products

import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.SizeOption

/**
 * Both availability checks use any(), so an empty colourOptions or sizeOptions list makes them
 * return false.
 */
data class ProductOffer(
    val code: ColourCode,
    val sizeOptions: List<SizeOption>,
    val colourOptions: List<ColourOption>,

    val currentPrice: Price,
    val previousPrice: Price?,
    val promotions: List<Promotion>
) {
    /**
     * checks if at least one size for at least one colour is orderable
     */
    fun hasAnyAvailableSizesInAnyColour() = colourOptions.any { it.available }

    /**
     * checks if at least one size is orderable for the selected colour
     */
    fun hasAnyAvailableSizeForSelectedColour() = sizeOptions.any {
        // A pre-orderable size never counts as available, even when it is purchasable.
        it.status != SizeOption.Status.PRE_ORDERABLE && it.purchasable
    }
}
