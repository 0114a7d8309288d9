/*
 * A Parcelable bundle of web view options: a title resource id, request headers and four flags.
 * writeToParcel and ConfigCreator.createFromParcel must keep the same order: title,
 * back-navigation flag, the header count followed by key/value pairs, then the network, cache and
 * animation flags, with each boolean written as 1 or 0. equals and hashCode both cover all six
 * fields, so two configs compare equal when their header maps hold the same entries.
 */
package com.zalmerix.app.ui.webview

import android.os.Parcel
import android.os.Parcelable

class WebViewConfig(
    val titleId: Int,
    val handleBackNavigation: Boolean = false,
    val requestHeaders: HashMap<String, String>,
    val shouldListenForNetworkChanges: Boolean = true,
    val cacheEnabled: Boolean = false,
    val displayAnimation: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebViewConfig> = ConfigCreator()
    }

    class ConfigCreator : Parcelable.Creator<WebViewConfig> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(input: Parcel): WebViewConfig {
            val titleId = input.readInt()
            val handleNavigation = input.readInt() != 0
            // The count written before the pairs sets how many strings to read. A parcel written
            // in another order would shift every field read after it.
            val size = input.readInt()
            // The map is typed nullable because readString may return null, and the unchecked cast
            // below passes any nulls through unchanged.
            val headers = HashMap<String?, String?>(size).apply {
                for (i in 0 until size) {
                    put(input.readString(), input.readString())
                }
            }
            val networkChangesReceiver = input.readInt() != 0
            val cacheEnabled = input.readInt() != 0
            val displayAnimation = input.readInt() != 0

            return WebViewConfig(
                    titleId = titleId,
                    handleBackNavigation = handleNavigation,
                    requestHeaders = headers as HashMap<String, String>,
                    shouldListenForNetworkChanges = networkChangesReceiver,
                    cacheEnabled = cacheEnabled,
                    displayAnimation = displayAnimation
            )
        }

        override fun newArray(size: Int): Array<WebViewConfig?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewConfig) return false

        // Inside each apply, this is the other config's value and the bare name is the receiver's
        // own field. The first mismatch returns false.
        other.titleId.apply {
            if (titleId != this) return false
        }
        other.handleBackNavigation.apply {
            if (handleBackNavigation != this) return false
        }
        other.requestHeaders.apply {
            if (requestHeaders != this) return false
        }
        other.shouldListenForNetworkChanges.apply {
            if (shouldListenForNetworkChanges != this) return false
        }
        other.cacheEnabled.apply {
            if (cacheEnabled != this) return false
        }
        other.displayAnimation.apply {
            if (displayAnimation != this) return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a factor of 31, and booleans count as 1 or 0. For example,
        // titleId 5 with handleBackNavigation true gives 5, then 31*5+1 = 156, before the header
        // hash is added.
        var result = titleId.hashCode()
        result = 31 * result + (if (handleBackNavigation) 1 else 0)
        result = 31 * result + requestHeaders.hashCode()
        result = 31 * result + (if (shouldListenForNetworkChanges) 1 else 0)
        result = 31 * result + (if (cacheEnabled) 1 else 0)
        result = 31 * result + (if (displayAnimation) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "WebViewConfig(titleId=$titleId, handleBackNavigation=$handleBackNavigation, requestHeaders=$requestHeaders, shouldListenForNetworkChanges=$shouldListenForNetworkChanges, cacheEnabled=$cacheEnabled, displayAnimation=$displayAnimation)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeInt(titleId)
            writeInt(if (handleBackNavigation) 1 else 0)
            writeInt(requestHeaders.size)
            // Pairs follow the map's iteration order. They are read back into a HashMap, so that
            // order does not affect equality.
            requestHeaders.forEach {
                writeString(it.key)
                writeString(it.value)
            }
            writeInt(if (shouldListenForNetworkChanges) 1 else 0)
            writeInt(if (cacheEnabled) 1 else 0)
            writeInt(if (displayAnimation) 1 else 0)
        }
    }
}
