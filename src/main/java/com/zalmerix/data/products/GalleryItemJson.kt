/*
 * Converts gallery item JSON into the domain GalleryItem.
 */
package com.zalmerix.data.products

import com.zalmerix.domain.data.saveditems.GalleryItem

data class GalleryItemJson(
    val sequenceNumber: Int, val doubleWidth: Boolean, val model: Boolean,
    val video: Boolean, val url: String, val primary: Boolean
) {
    /**
     * Keeps only url, video and primary; sequenceNumber, doubleWidth and model are dropped.
     */
    fun toGalleryItem() = GalleryItem(url, video, primary)
}
