/*
 * One media item: image id, URL and layout flags; primary defaults false.
 */
package com.zalmerix.domain.data.nativeBag

data class Media(
    val imageId: Int,
    val doubleWidth: Boolean,
    val model: Boolean,
    val video: Boolean,
    val url: String,
    val primary: Boolean = false
)
