/*
 * Supplies the two pages and their titles for the merged bag ViewPager, and tracks which page is
 * current so MergedBagFragment can reach the bag page. FragmentPagerAdapter calls getItem only
 * when it holds no fragment for a position, and calls setPrimaryItem as the pager settles on a
 * page, which updates currentFragment.
 */
package com.zalmerix.app.ui.tabhost.mergedbag

import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zalmerix.app.ui.tabhost.bag.BagFragment2
import com.zalmerix.app.ui.tabhost.savedItems.SavedItemsFragment
import com.tigerspike.newlook.R

/**
 * The Pager adapter for the [MergedBagFragment].
 * It maps [MergedBagTab.BAG] to the [BagFragment2] and [MergedBagTab.SAVED_ITEMS] to [SavedItemsFragment]
 */
class MergedBagPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager) {

    private val pageCount = 2
    /**
     * Null until the pager first calls setPrimaryItem, so getCurrentFragment can return null
     * before the first layout.
     */
    private var currentFragment: Fragment? = null

    override fun getCount(): Int {
        return pageCount
    }

    /**
     * Any position other than the bag ordinal yields a saved items page, while getCount caps the
     * pager at two positions.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            MergedBagTab.BAG.ordinal -> BagFragment2.newInstance()
            MergedBagTab.SAVED_ITEMS.ordinal -> SavedItemsFragment.newInstance()
            else -> SavedItemsFragment.newInstance()
        }
    }

    /**
     * Titles are read fresh from resources on each call; an unknown position gives a null title.
     */
    override fun getPageTitle(pos: Int): CharSequence? {
        return when (pos) {
            MergedBagTab.BAG.ordinal -> context.resources.getString(R.string.bag_title)
            MergedBagTab.SAVED_ITEMS.ordinal -> context.resources.getString(R.string.tab_host_page_label_saved_items)
            else -> null
        }
    }

    fun getCurrentFragment(): Fragment? {
        return currentFragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // The identity check skips reassignment on the repeated calls the pager makes for a page
        // that is already current.
        if (currentFragment !== `object`) {
            currentFragment = `object` as Fragment
        }
        super.setPrimaryItem(container, position, `object`)
    }
}
