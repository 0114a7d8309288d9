/*
 * Holds one visual search result and makes it Parcelable, so results can travel between activities
 * inside VisualSearchProducts. The parcel constructor must read the fields in exactly the order
 * writeToParcel writes them: Code, Description, Name, PrimaryImage, sku, Price.
 */
package com.zalmerix.app.ui.visualsearch

import android.os.Parcel
import android.os.Parcelable

data class VisualSearchProduct(
        val Code: Int,
        val Description: String,
        val Name: String,
        val PrimaryImage: String,
        val sku: String,
        val Price: Double
) : Parcelable {

    /**
     * A null string read from the parcel becomes an empty string, which keeps the non-null String
     * fields valid.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString() ?: "",
            source.readDouble()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(Code)
        writeString(Description)
        writeString(Name)
        writeString(PrimaryImage)
        writeString(sku)
        writeDouble(Price)
    }

    override fun describeContents(): Int = 0
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisualSearchProduct> = object : Parcelable.Creator<VisualSearchProduct> {
            override fun createFromParcel(source: Parcel): VisualSearchProduct = VisualSearchProduct(source)
            override fun newArray(size: Int): Array<VisualSearchProduct?> = arrayOfNulls(size)
        }
    }
}
