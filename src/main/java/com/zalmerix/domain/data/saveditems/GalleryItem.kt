/*
 * One gallery media URL, with flags for video and primary; primary defaults to false.
 */
package com.zalmerix.domain.data.saveditems

data class GalleryItem(val url: String, val isVideo: Boolean, val isPrimary: Boolean = false)
