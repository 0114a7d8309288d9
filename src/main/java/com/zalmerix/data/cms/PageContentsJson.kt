/*
 * Turns a page's JSON form into domain models in two ways. toPageContent first tags every
 * component in every content slot with an ItemType by running the predicates in a fixed order,
 * then passes that same slot list, now changed in place, to PageContent. toExploreContent reads
 * only the first content slot, picks components by their description string, and builds the hero,
 * the carousel and two grouped deal listings into ExploreContent. Both paths index lists directly,
 * so they expect a first slot and components that have items.
 */
package com.zalmerix.data.cms

import com.zalmerix.domain.data.cms.Component
import com.zalmerix.domain.data.cms.ContentSlots
import com.zalmerix.domain.data.cms.ExploreContent
import com.zalmerix.domain.data.cms.ExploreItem
import com.zalmerix.domain.data.cms.ItemType
import com.zalmerix.domain.data.cms.PageContent
import com.zalmerix.domain.data.cms.isInvalid

import java.util.Date

data class PageContentsJson(
    val id: String,
    val name: String?,
    val label: String,
    val title: String,
    val approvalStatus: String,
    val default: Boolean,
    val seoNoFollow: Boolean,
    val seoNoIndex: Boolean,
    val seoNoArchive: Boolean,
    var contentSlots: List<ContentSlots>?,
    val updateDate: Date
) {
    companion object {
        val URL_LINKTYPE = "URL"
        val CATEGORY_LINKTYPE = "CATEGORY"
        val EXPLORE_HERO_COMPONENT = "ExploreHeroComponent"
        val EXPLORE_CAROUSEL_COMPONENT = "ExploreCarouselComponent"
        val EXPLORE_CATEGORY_LIST_COMPONENT = "ExploreCategoryListComponent"
        val HERO_BANNER = "Hero-Banner"
    }

    fun toPageContent(): PageContent {
        //Map Item Types
        mapItemTypes()
        return PageContent(id, name, label, title, "", contentSlots, Date())
    }

    fun toExploreContent(): ExploreContent {
        val exploreHero = mapSingleComponent(EXPLORE_HERO_COMPONENT)
        // Expects the hero's first item to hold at least one link; the image is that link's value.
        val exploreHeroImage = if (exploreHero == null || exploreHero.items == null) "" else exploreHero.items[0].linkSet[0].value

        val exploreCarouselComponents =
            mapMultipleComponents(EXPLORE_CAROUSEL_COMPONENT).filter { it.items[0].imageLink?.isProductLinkValid() == true }
        val exploreCarousel = mapExploreItems(exploreCarouselComponents)

        val exploreCategoryComponents =
            mapMultipleComponents(EXPLORE_CATEGORY_LIST_COMPONENT).filter { it.items[0].imageLink?.isProductLinkValid() == true }
        // groupBy keeps first-appearance order, so titles A, B, A, C give [(A, two items), (B,
        // one), (C, one)]: A becomes daily deals, B weekly, and C is ignored.
        val exploreCategoryData = exploreCategoryComponents.groupBy { it.title }.toList()
        val dailyDealsTitle: String
        val dailyDealsListing: List<ExploreItem>
        val weeklyDealsTitle: String
        val weeklyDealsListing: List<ExploreItem>
        if (exploreCategoryData.isEmpty()) {
            dailyDealsTitle = ""
            weeklyDealsTitle = ""
            dailyDealsListing = emptyList()
            weeklyDealsListing = emptyList()
        } else {
            dailyDealsTitle = exploreCategoryData[0].first ?: ""
            dailyDealsListing = mapExploreItems(exploreCategoryData[0].second)
            // Within this branch the list is never empty, so only the single-group case yields
            // blank weekly values.
            weeklyDealsTitle = if (exploreCategoryData.isEmpty() || exploreCategoryData.size == 1) "" else exploreCategoryData[1].first ?: ""
            weeklyDealsListing = if (exploreCategoryData.isEmpty() || exploreCategoryData.size == 1) {
                emptyList()
            } else {
                mapExploreItems(exploreCategoryData[1].second)
            }
        }

        return ExploreContent(
            exploreHero?.title ?: "",
            exploreHeroImage,
            exploreCarouselComponents[0].title ?: "",
            exploreCarousel,
            dailyDealsTitle,
            dailyDealsListing,
            weeklyDealsTitle,
            weeklyDealsListing
        )
    }

    private fun mapExploreItems(components: List<Component>): List<ExploreItem> {
        return components.map {
            // Each component contributes only its first item; any missing image or link field
            // becomes an empty string.
            ExploreItem(it.items[0].imageUrl ?: "", it.items[0].imageLink?.value ?: "", it.items[0].imageLink?.linkName ?: "", it.items[0].imageLink?.linkType ?: "", it.name ?: "")
        }
    }

    private fun mapMultipleComponents(component: String): List<Component> {
        // Searches only the first slot; null contentSlots becomes an empty list, which still has
        // no index 0.
        return (contentSlots ?: emptyList())[0].contentSlot.components.filter { it.description.equals(component) }
    }

    private fun mapSingleComponent(component: String): Component? {
        return (contentSlots ?: emptyList())[0].contentSlot.components.firstOrNull { it.description.equals(component) }
    }

    /**
     * Like most predicates here, this reads items.last(), so a component with no items cannot be
     * classified.
     */
    private fun isComponentDivider(component: Component) =
        component.items.last().isInvalid() && !component.title.isNullOrEmpty()

    private fun isComponentImageType(component: Component) =
        component.items.last().linkSet.isEmpty()

    /**
     * A null name makes both this and isComponentHeroBanner false.
     */
    private fun isComponentHero(component: Component) =
        component.items.size == 1 && component.name?.contains(HERO_BANNER) == false

    private fun isComponentHeroBanner(component: Component) =
        component.items.size == 1 && component.name?.contains(HERO_BANNER) == true

    private fun isComponentCategoryLinks(component: Component) =
        component.items.last().linkSet.isNotEmpty()

    private fun isComponentHubCTA(component: Component) =
        component.items.last().linkSet.isNotEmpty() && component.items.last().linkSet.last().linkType == URL_LINKTYPE

    private fun isComponentHub(component: Component) =
        component.items.last().imageLink?.linkType == URL_LINKTYPE

    private fun isComponentMultiImage(component: Component) = component.items.size > 1

    /**
     * In each when, the first matching branch wins and later ones are never tried. An image-type
     * component with one item and a null name matches no inner branch, so its itemType stays as it
     * was.
     */
    private fun mapItemTypes() {
        contentSlots?.forEach {
            it.contentSlot.components.forEach { component ->
                when {
                    isComponentDivider(component) -> component.itemType = ItemType.DIVIDER
                    isComponentImageType(component) -> {
                        when {
                            isComponentHero(component) -> component.itemType = ItemType.HERO
                            isComponentHeroBanner(component) -> component.itemType = ItemType.HERO_BANNER
                            isComponentMultiImage(component) -> {
                                when {
                                    isComponentHub(component) -> component.itemType = ItemType.HUB
                                    else -> component.itemType = ItemType.EDITORIAL
                                }
                            }
                        }
                    }
                    // Must come before category links, because every component that passes
                    // isComponentHubCTA also passes isComponentCategoryLinks.
                    isComponentHubCTA(component) -> component.itemType = ItemType.HUB_CTA
                    isComponentCategoryLinks(component) -> component.itemType = ItemType.CATEGORY_LINKS
                }
            }
        }
    }

}
