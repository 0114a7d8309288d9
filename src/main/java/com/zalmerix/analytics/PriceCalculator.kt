/*
 * Sums saved item prices, giving 0.0 for an empty list, and rounds a total to two decimals.
 */
package com.zalmerix.analytics

import com.zalmerix.domain.data.saveditems.SavedItems
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class PriceCalculator {

    companion object {
        fun calculateSavedItemsTotal(savedItems: SavedItems): Double {
            return savedItems.items.map {
                it.price.value
            }.sum()
        }

        fun calculate(total: Double) = DecimalFormat(
            "#.00", DecimalFormatSymbols(Locale.ENGLISH)
        ).format(total)
            .toDouble()
    }

}
