/*
 * Hosts the product list screen and chooses between a visual-search result and a search or
 * category query, based on the arguments it was created with. The factory methods pack those
 * inputs into the argument bundle. Once the view is created, the arguments are read back and
 * passed to the ProductListView found in the inflated layout.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalmerix.app.ui.deeplink.CategoryLink
import com.zalmerix.app.ui.visualsearch.VisualSearchProducts
import com.zalmerix.app.util.AccessibilityUtils
import com.tigerspike.newlook.R

class ProductListFragment : Fragment() {
    companion object {
        // Keys for the fragment arguments
        val visualSearchKey = "visual_search_key"
        val searchTermKey = "search_term_key"
        val categoryTermKey = "category_term_key"
        val categoryLinkNameKey = "category_link_name_key"

        /**
         * Setting this key makes onViewCreated ignore every other argument.
         */
        fun newInstanceForVisualSearch(visualSearchProducts: VisualSearchProducts): Fragment {
            val bundle = Bundle()
            bundle.putParcelable(visualSearchKey, visualSearchProducts)
            return createFragment(bundle)
        }

        /**
         * Marks the fragment as opened from a deep link and keeps the link's campaign, referrer
         * and external campaign so they reach loadProductList.
         */
        fun newInstanceForCategoryLink(categoryLink: CategoryLink): Fragment {
            val bundle = Bundle()
            bundle.putString(categoryTermKey, categoryLink.categoryId)
            bundle.putString("deeplink_campaign_key", categoryLink.campaignName)
            bundle.putString("deeplink_referrer_key", categoryLink.referrer)
            bundle.putBoolean("deeplink_key", true)
            bundle.putString("deeplink_ext_cam_key", categoryLink.externalCampaign)

            return createFragment(bundle)
        }

        /**
         * Either value may be null; onViewCreated turns a missing string into an empty one.
         */
        fun newInstanceForCategoryTerm(categoryTerm: String?, categoryLinkName: String?): Fragment {
            val bundle = Bundle()
            bundle.putString(categoryTermKey, categoryTerm)
            bundle.putString(categoryLinkNameKey, categoryLinkName)

            return createFragment(bundle)
        }

        fun newInstanceForSearchTerm(searchTerm: String?): Fragment {
            val bundle = Bundle()
            bundle.putString(searchTermKey, searchTerm)

            return createFragment(bundle)
        }

        /**
         * Every factory goes through here, so fragments built this way always have arguments set.
         */
        private fun createFragment(bundle: Bundle): ProductListFragment {
            val fragment = ProductListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_product_list, container, false)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Accessibility setup runs only when a context is attached; otherwise it is skipped.
        context?.let { AccessibilityUtils.setupForAccessibility(childFragmentManager, it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val visualSearchProducts = this.arguments?.getParcelable<VisualSearchProducts>(visualSearchKey)

        if (visualSearchProducts != null) {
            // The cast fails if the layout has no ProductListView with this id.
            val productListView = this.view?.findViewById<ProductListView>(R.id.productListView) as ProductListView
            productListView.setParametersForVisualSearch(visualSearchProducts)
        } else {
            val productListView = this.view?.findViewById<ProductListView>(R.id.productListView) as ProductListView
            // Missing strings become empty, so a category-link fragment loads with an empty search
            // term and a search-term fragment loads with an empty category id.
            val searchTerm: String = this.arguments?.getString(searchTermKey) ?: ""
            val categoryTerm: String = this.arguments?.getString(categoryTermKey) ?: ""
            val campaignName = this.arguments?.getString("deeplink_campaign_key") ?: ""
            val categoryLinkName: String = this.arguments?.getString(categoryLinkNameKey) ?: ""
            val externalCampaign: String = this.arguments?.getString("deeplink_ext_cam_key") ?: ""
            val referrer: String = this.arguments?.getString("deeplink_referrer_key") ?: ""
            // getBoolean falls back to false for every factory except the category-link one. The
            // !! below needs the arguments bundle, which createFragment always sets.
            val isDeeplink: Boolean? = this.arguments?.getBoolean("deeplink_key", false)
            productListView.loadProductList(
                    searchTerm = searchTerm,
                    categoryId = categoryTerm,
                    campaignName = campaignName,
                    linkName = categoryLinkName,
                    externalCampaign = externalCampaign,
                    referrer = referrer,
                    deeplink = isDeeplink!!
            )

        }
    }
}
