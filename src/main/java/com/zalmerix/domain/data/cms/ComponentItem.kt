/*
 * Holds one editorial item and validates it, pruning the link set and image link in place so that
 * only links passing isProductLinkValid remain.
 */
package com.zalmerix.domain.data.cms

data class ComponentItem(
    val id: String?,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    var imageLink: Link?,
    val imageAltText: String?,
    var linkSetTitle: String?,
    var linkSet: List<Link>
){
    fun isValid(): Boolean{

        val validLinkSetTitle: Boolean = linkSetTitle?.isNotEmpty() == true
        val validListForDisplaying: Boolean
        val linkSetList: List<Link>? = linkSet

        // A link set is kept only with a non-empty title; its links are filtered and it counts as
        // displayable if any survive.
        if(validLinkSetTitle && linkSetList != null){
            linkSet = linkSetList.filter {
                it.isProductLinkValid()
            }
            validListForDisplaying = linkSet.isNotEmpty()
        }else{
            // Without a title, both the links and the link set title are cleared.
            if(linkSet != null){
                linkSet = emptyList()
                linkSetTitle = null
            }
            validListForDisplaying = false
        }

        if(imageLink != null){
            if(!imageLink!!.isProductLinkValid()) imageLink = null
        }

        // A title, description or image URL is enough on its own; otherwise a titled set with at
        // least one valid link is needed.
        return !title.isNullOrEmpty() || !description.isNullOrEmpty() || !imageUrl.isNullOrEmpty() || (validLinkSetTitle && validListForDisplaying)
    }
}
