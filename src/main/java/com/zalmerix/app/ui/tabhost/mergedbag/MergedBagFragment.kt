/*
 * Shows the bag and saved items as two tabs over a ViewPager and relays tab events to an injected
 * MergedBagPresenter, which calls back to update tab labels and the bag page. onAttach injects the
 * presenter, reads the two base titles and attaches this view. onViewCreated then reads the tab,
 * deep-link flag and campaign from the arguments, and setupViewPager wires the adapter and tabs
 * and emits one initial tab on either the deep-link subject or the init subject. Later tab taps go
 * out on mergedBagTabSubject, and bag-specific calls are forwarded to whichever page the adapter
 * marks as current.
 */
package com.zalmerix.app.ui.tabhost.mergedbag

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2
import com.zalmerix.app.ui.tabhost.bag.BagFragment2
import com.zalmerix.app.ui.tabhost.bag.BagStates
import com.zalmerix.app.ui.tabhost.bag.BagView
import com.zalmerix.app.util.AccessibilityUtils
import com.tigerspike.newlook.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class MergedBagFragment : BaseFragment2(), BagView, MergedBagPresenter.MergedBagView {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null

    @Inject
    lateinit var presenter: MergedBagPresenter
    /**
     * These defaults stand only when the arguments bundle is absent; onViewCreated overwrites them
     * before setupViewPager reads them.
     */
    var deepLink = false
    var selectedTab = MergedBagTab.BAG.ordinal
    var campaignName = ""
    /**
     * PublishSubjects replay nothing, so an observer that subscribes after setupViewPager has
     * emitted misses the initial tab event.
     */
    private val initMergedBagTabSubject: PublishSubject<MergedBagTab> = PublishSubject.create()
    private val initDeepLinkTabSubject: PublishSubject<MergedBagTab> = PublishSubject.create()
    private val mergedBagTabSubject: PublishSubject<MergedBagTab> = PublishSubject.create()
    /**
     * Filled in onAttach and reused as the base text whenever a count is appended to a tab label.
     */
    private var bagTitle = ""
    private var savedItemsTitle = ""

    /**
     * Returns the same subject as mergedTabSelectedEvents, but typed as a subject, so callers can
     * also push tabs into it.
     */
    fun getMergedBagTabSubject(): PublishSubject<MergedBagTab> {
        return mergedBagTabSubject
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_merged_bag, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val activity = activity as BaseActivity
        // Casting fails if the host is not a BaseActivity, and injection must come before
        // presenter.attachView below, since reading an unset lateinit presenter throws.
        activity.appComponent.mergedBagInjector(MergedBagInjector.MergedBagModule(activity)).inject(this)

        bagTitle = resources.getString(R.string.bag_title)
        savedItemsTitle = resources.getString(R.string.tab_host_page_label_saved_items)

        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = this.view?.findViewById(R.id.tab_layout)
        viewPager = this.view?.findViewById(R.id.view_pager)

        // The keys match those written by newInstance; if arguments is null, each field keeps its
        // current value.
        selectedTab = arguments?.getInt("merge_bag_tab", MergedBagTab.BAG.ordinal) ?: selectedTab
        deepLink = arguments?.getBoolean("merge_bag_deeplink", false) ?: deepLink
        campaignName = arguments?.getString("merge_bag_campaign_name", "") ?: campaignName

        // Runs after the arguments are read, because it uses selectedTab, deepLink and
        // campaignName.
        setupViewPager()
    }

    override fun showMergedTab(tab: MergedBagTab) {
        tabLayout?.run {
            // Selection is by enum ordinal, so tab order must follow MergedBagTab order; changing
            // the selection fires onTabSelected, which emits on mergedBagTabSubject.
            getTabAt(tab.ordinal)?.select()
        }
    }

    override fun deeplinkEvents(): Observable<MergedBagTab> {
        return initDeepLinkTabSubject
    }

    override fun mergedTabInitEvents(): Observable<MergedBagTab> {
        return initMergedBagTabSubject
    }

    override fun mergedTabSelectedEvents(): Observable<MergedBagTab> {
        return mergedBagTabSubject
    }

    override fun showBagCount(numOfItemsInBag: Int) {
        // With a title T and 3 items, the label becomes "T (3)", and the content description
        // appends the items suffix to that label.
        updateTabLabel(
            MergedBagTab.BAG.ordinal,
            "$bagTitle ($numOfItemsInBag)",
            getString(R.string.accessibility_items)
        )
    }

    override fun showSavedItemsCount(numOfItemsInWishList: Int) {
        updateTabLabel(
            MergedBagTab.SAVED_ITEMS.ordinal,
            "$savedItemsTitle ($numOfItemsInWishList)",
            getString(R.string.accessibility_items)
        )
    }

    /**
     * Drops the count and uses the zero-items accessibility suffix instead.
     */
    override fun clearBagTabTitle() {
        updateTabLabel(
            MergedBagTab.BAG.ordinal, bagTitle, getString(R.string.accessibility_items_zero)
        )
    }

    override fun clearSavedItemsTabTitle() {
        updateTabLabel(
            MergedBagTab.SAVED_ITEMS.ordinal,
            savedItemsTitle,
            getString(R.string.accessibility_items_zero)
        )
    }

    /**
     * These forward to the current pager page and do nothing when no MergedBagPagerAdapter is set.
     */
    override fun showItems(state: BagStates.BagState) {
        getBagFragment()?.setBagState(state)
    }

    override fun showPromoCodeApplied() {
        getBagFragment()?.reloadBag()
    }

    override fun showMergeSuccess() {
        getBagFragment()?.showMergeSuccess()
    }

    private fun updateTabLabel(
        position: Int,
        label: String,
        accessibilityLabel: String
    ) {
        // getTabAt returns null before the tabs exist or for an out-of-range position, which turns
        // the update into a no-op; the description joins label and suffix with no separator.
        val tab = tabLayout?.getTabAt(position)
        tab?.setText(label)
        tab?.setContentDescription(label + accessibilityLabel)
    }

    private fun setupViewPager() {
        viewPager?.let {
            // Focuses the pager and announces it to accessibility services before the adapter is
            // attached.
            it.requestFocus()
            it.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

            val currentContext = requireContext()
            it.adapter = MergedBagPagerAdapter(currentContext, childFragmentManager)
        }

        // setupWithViewPager builds the tabs from the adapter's count and page titles, so it must
        // follow setting the adapter.
        tabLayout?.setupWithViewPager(viewPager)
        // The campaign is handed to the presenter before any initial tab event is emitted.
        presenter.setCampaign(campaignName)

        // Exactly one initial event goes out, on the deep-link subject or the init subject, and
        // the deep-link flag is cleared once used.
        if (deepLink) {
            initDeepLinkTabSubject.onNext(resolveTab(selectedTab))
            deepLink = false
        } else {
            initMergedBagTabSubject.onNext(resolveTab(selectedTab))
        }

        // This listener is added after setupWithViewPager's own initial selection, so only later
        // tab changes reach mergedBagTabSubject.
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                context?.let {
                    AccessibilityUtils.sendAccessibilityAnnouncement(
                        it,
                        "tab selected"
                    )
                }
                // Emits the resolved tab first, then moves the pager to the tapped position.
                mergedBagTabSubject.onNext(resolveTab(tab.position))
                viewPager?.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    // Unknown positions fall back to the bag tab.
    private fun resolveTab(position: Int) = when (position) {
        // Matching is by ordinal, so the mapping follows the enum's declaration order.
        MergedBagTab.BAG.ordinal -> MergedBagTab.BAG
        MergedBagTab.SAVED_ITEMS.ordinal -> MergedBagTab.SAVED_ITEMS
        else -> MergedBagTab.BAG
    }

    private fun getBagFragment(): BagFragment2? {
        val adapter = viewPager?.adapter

        // Returns null when no adapter is set or the adapter is of another type.
        if (adapter == null || adapter !is MergedBagPagerAdapter) {
            return null
        }

        // The current fragment is whatever the adapter last received in setPrimaryItem.
        return adapter.getCurrentFragment() as BagFragment2
    }

    companion object {

        /**
         * Opens the bag tab with an empty campaign and no deep link.
         */
        fun newInstance(): MergedBagFragment {
            return newInstance(MergedBagTab.BAG, "")
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun newInstance(
            tabToOpen: MergedBagTab = MergedBagTab.BAG,
            campaignName: String = "",
            deeplink: Boolean = false
        ): MergedBagFragment {
            // Fragment arguments are restored when the fragment is recreated; the keys must match
            // those read in onViewCreated.
            val bundle = Bundle()
            val fragment = MergedBagFragment()
            bundle.putInt("merge_bag_tab", tabToOpen.ordinal)
            bundle.putString("merge_bag_campaign_name", campaignName)
            bundle.putBoolean("merge_bag_deeplink", deeplink)
            fragment.arguments = bundle
            return fragment
        }
    }
}
