/*
 * Wraps the list of visual search results as a Parcelable so it can be passed to the tab host, and
 * formats result prices for display. The list is written with writeList. It is read back with
 * readList into a new ArrayList, using VisualSearchProduct's class loader to rebuild each entry.
 */
package com.zalmerix.app.ui.visualsearch

import android.os.Parcel
import android.os.Parcelable
import com.zalmerix.domain.data.settings.CountryCodeUtils
import java.text.DecimalFormat

data class VisualSearchProducts(val products: MutableList<VisualSearchProduct>) : Parcelable {
    constructor(source: Parcel) : this(
            ArrayList<VisualSearchProduct>().apply { source.readList(this, VisualSearchProduct::class.java.classLoader) }
    )

    companion object {

        private const val priceCommaReplacement = ","
        private const val priceDecimalSeparator = "."

        @JvmField
        val CREATOR: Parcelable.Creator<VisualSearchProducts> = object : Parcelable.Creator<VisualSearchProducts> {
            override fun createFromParcel(source: Parcel): VisualSearchProducts = VisualSearchProducts(source)
            override fun newArray(size: Int): Array<VisualSearchProducts?> = arrayOfNulls(size)
        }
    }

    fun formatPrice(price: Double, countryIsoCode: String): String {
        // The pattern always gives two decimals and drops a zero integer part, so 12.5 becomes
        // "12.50" and 0.5 becomes ".50". The separator comes from the default locale's symbols.
        val doubleFormat = DecimalFormat("#.00")
        var formattedPrice = doubleFormat.format(price).toString()
        val currencySymbol: String

        // For any non-UK country a dot separator is swapped for a comma, so "12.50" becomes
        // "12,50". UK prices keep the dot.
        if (!CountryCodeUtils().isUK(countryIsoCode)) {
            formattedPrice = formattedPrice.replace(priceDecimalSeparator, priceCommaReplacement)
            currencySymbol = ""
        } else {
            currencySymbol = ""
        }

        return currencySymbol + formattedPrice
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeList(products)
    }

    override fun describeContents(): Int = 0
}
