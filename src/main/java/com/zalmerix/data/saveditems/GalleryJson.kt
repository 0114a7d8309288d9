/*
 * Copies a gallery entry's url, video flag and primary flag into a domain GalleryItem.
 */
package com.zalmerix.data.saveditems

import com.zalmerix.domain.data.saveditems.GalleryItem

data class GalleryJson(val url: String, val video: Boolean, val primary: Boolean) {

  fun toGalleryItem() = GalleryItem(url, video, primary)
}
