/*
 * Assembles an explore page's JSON from components in a chosen order and parses it with Gson into
 * PageContentsJson. It then checks the explore content that toExploreContent derives: a title and
 * items for the carousel and for each of the two category link lists.
 */
package com.zalmerix.data.cms

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class PageContentsJsonTest {

    /**
     * The component's kind goes in description, while type is a fixed "t". Each component has one
     * item, whose link value, link name, image and tile name are all derived from code.
     */
    private fun component(type: String, title: String, code: String, linkType: String = "CATEGORY") =
        """{"id":"$code","type":"t","name":"$code tile","title":"$title","gender":"W","description":"$type",
            "items":[{"imageUrl":"img/$code","imageLink":{"id":"l","linkType":"$linkType","value":"$code","linkName":"$code name"},"linkSet":[]}]}"""

    @Test
    fun exploreCategoryListsAreGroupedByTitleInPageOrder() {
        val components = listOf(
            component("ExploreCarouselComponent", "Trending", "c1"),
            component("ExploreCarouselComponent", "Trending", "c2", linkType = "HUB"),
            component("ExploreCategoryListComponent", "Shop", "s1"),
            component("ExploreCategoryListComponent", "More", "m1"),
            component("ExploreCategoryListComponent", "Shop", "s2"))
        val page = """{"id":"explore","label":"explore","title":"Explore","approvalStatus":"APPROVED","default":true,
            "seoNoFollow":false,"seoNoIndex":false,"seoNoArchive":false,
            "contentSlots":[{"position":"main","contentSlot":{"id":"slot","components":[${components.joinToString(",")}]}}]}"""

        val explore = Gson().fromJson(page, PageContentsJson::class.java).toExploreContent()

        // The page has no hero component, so the hero title comes back empty.
        assertEquals("", explore.heroCategoryTitle)
        assertEquals("Trending", explore.carouselTitle)
        // Both carousel components share the title "Trending", but only c1 is listed; c2, whose
        // link is HUB, is left out.
        assertEquals(listOf("c1"), explore.carouselItems.map { it.categoryLabel })
        assertEquals("Shop", explore.categoryLinksShopTitle)
        // Shop's s1 and s2 are joined in page order, even though More's m1 sits between them in
        // the page.
        assertEquals(listOf("s1", "s2"), explore.categoryLinkShopItems.map { it.categoryLabel })
        assertEquals("More", explore.categoryLinksMoreTitle)
        val more = explore.categoryLinkMoreItems.single()
        // itemCode comes from the link's linkName and itemName from the component's name, not from
        // the bare code.
        assertEquals(listOf("img/m1", "m1 name", "CATEGORY", "m1 tile"), listOf(more.imageUrl, more.itemCode, more.linkType, more.itemName))
    }
}
