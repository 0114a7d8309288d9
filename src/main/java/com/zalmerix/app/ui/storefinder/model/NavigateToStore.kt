/*
 * Carries a route request from a source to a store between Android components as a Parcelable.
 * Each optional value is written as an int flag, 0 for null and 1 for present, followed by the
 * value only when present.
 */
package com.zalmerix.app.ui.storefinder.model

import android.os.Parcel
import android.os.Parcelable
import com.zalmerix.domain.data.route.TravelMode

data class NavigateToStore (
    val srcName: String,
    val srcLat: Double? = null,
    val srcLon: Double? = null,
    val destName: String,
    val destLat: Double,
    val destLon: Double,
    val travelMode: TravelMode?
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NavigateToStore> = object : Parcelable.Creator<NavigateToStore> {
            // Reads must follow the exact write order; for example srcLat 51.5 is read as int 1
            // then 51.5, while a null srcLat is just int 0.
            override fun createFromParcel(source: Parcel): NavigateToStore = NavigateToStore(
                source.readString(),
                if (source.readInt() == 0) null else source.readDouble(),
                if (source.readInt() == 0) null else source.readDouble(),
                source.readString(),
                source.readDouble(),
                source.readDouble(),
                if (source.readInt() == 0) null else TravelMode.valueOf(source.readString()))
            override fun newArray(size: Int): Array<NavigateToStore?> = arrayOfNulls(size)
        }
    }
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(srcName)
        if (srcLat == null) writeInt(0) else { writeInt(1); writeDouble(srcLat) }
        if (srcLon == null) writeInt(0) else { writeInt(1); writeDouble(srcLon) }
        writeString(destName)
        writeDouble(destLat)
        writeDouble(destLon)
        if (travelMode == null) writeInt(0) else {
            writeInt(1)
            // Stored by enum name, so valueOf on read needs a TravelMode constant with that same
            // name.
            writeString(travelMode.name)
        }
    }
}
