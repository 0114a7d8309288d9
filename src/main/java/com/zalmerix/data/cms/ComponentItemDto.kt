/*
 * Validates one CMS component item, pruning its links in place while checking whether any title,
 * description, image URL or titled, non-empty link set remains to show.
 */
package com.zalmerix.data.cms

import com.google.gson.annotations.SerializedName

data class ComponentItemDto(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    @SerializedName("imageLink")
    private var imageLink: LinkDto? = null,
    @SerializedName("imageAltText")
    var imageAltText: String? = null,

    @SerializedName("linkSetTitle")
    var linkSetTitle: String? = null,
    @SerializedName("linkSet")
    val linkSet: MutableList<LinkDto>
) {
    // Drops invalid links and an invalid image link as a side effect.
    fun isValidData(): Boolean {
        val hasLinkSetTitle = !linkSetTitle.isNullOrEmpty()
        // Links are kept only under a non-empty linkSetTitle. With no title the whole set is
        // cleared; with a title but only invalid links the set ends empty and counts as no link.
        val hasValidLink = if (hasLinkSetTitle && linkSet != null) {
            val iterator = linkSet.iterator()
            while (iterator.hasNext()) {
                val link = iterator.next()
                if (!link.isValidData()) iterator.remove()
            }
            linkSet.size != 0
        } else {
            linkSet?.clear()
            false
        }

        // An invalid image link is dropped, but it never decides the result.
        if (imageLink != null && !imageLink!!.isValidData()) imageLink = null

        if ( !title.isNullOrEmpty()
            || !description.isNullOrEmpty()
            || !imageUrl.isNullOrEmpty()
            || (hasLinkSetTitle && hasValidLink)
        ) {
            return true
        }
        return false
    }
}
