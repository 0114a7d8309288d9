/*
 * Builds the explore tab screen and serves as the view half of ExplorePresenter. It holds a hero
 * carousel, a second carousel, two stacked images, a tab strip of categories, two category link
 * lists and a search bar. Dependencies are injected in onAttach. The recyclers and search bar are
 * set up before attachView, and the presenter detaches in onDestroyView. In between, the presenter
 * subscribes to the Observables this class exposes (clicks, scrolls, tab picks, analytics strings)
 * and calls back into the render, show and hide methods. Navigation is passed to the host by
 * casting the activity to TabHostActivity.
 */
package com.zalmerix.app.ui.tabhost.explore

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView.clicks
import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2
import com.zalmerix.app.base.ui.view.widget.showNoNetworkError
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.explore.adapter.CategoryLinkAdapter
import com.zalmerix.app.ui.tabhost.explore.adapter.ExploreCarouselAdapter
import com.zalmerix.app.ui.tabhost.explore.adapter.HeroAdapter
import com.zalmerix.app.ui.tabhost.explore2.ExploreCategoryTitles
import com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchFragment
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.FragmentNavigator
import com.zalmerix.app.util.clickDebounce
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.domain.data.cms.ExploreContent
import com.zalmerix.domain.data.cms.ExploreHeroContent
import com.zalmerix.domain.data.cms.ExploreItem
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_explore.*
import kotlinx.android.synthetic.main.view_explore_category_links.view.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ExploreFragment : BaseFragment2(), ExplorePresenter.ExploreView {

  /**
   * Filled by injectDependencies during onAttach, so it must not be read before the fragment is
   * attached.
   */
  @Inject
  lateinit var presenter: ExplorePresenter
  @Inject
  lateinit var networkStateMonitor: NetworkStateMonitor
  @Inject
  lateinit var remoteConfigValues: RemoteConfig
  /**
   * The adapters belong to the fragment rather than the view, so they outlive a view recreation
   * and are re-bound to the new RecyclerViews in the setup methods.
   */
  private val heroAdapter = HeroAdapter()
  private val carouselAdapter = ExploreCarouselAdapter()
  /**
   * Shop and more lists use separate adapter instances so each keeps its own items, while
   * onCategoryItemClicked merges their clicks into one stream.
   */
  private val exploreCategoriesShopAdapter = CategoryLinkAdapter()
  private val exploreCategoriesMoreAdapter = CategoryLinkAdapter()
  /**
   * Fed by the click listeners that renderCarousel sets on the two stack images.
   */
  private val clickExploreStackItemSubject = PublishSubject.create<ExploreItem>()
  /**
   * Fed with tab positions by the listener added in setTabSelection, only for user-visible
   * selections after that call.
   */
  private val clickTabLastSelectedPositionSubject = PublishSubject.create<Int>()
  /**
   * Receives the raw horizontal delta of every onScrolled callback of the hero carousel, including
   * zero deltas.
   */
  private val scrollHeroCarouselStartedToScroll = PublishSubject.create<Int>()
  /**
   * Subjects are PublishSubjects, so values sent while the presenter is not subscribed are
   * dropped.
   */
  private val sendTabAnalyticsSubject = PublishSubject.create<String>()

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // Injection needs the host activity's component, which exists once onAttach has run.
    injectDependencies()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return LayoutInflater.from(context).inflate(R.layout.fragment_explore, container, false)
  }

  override fun onHeroCarouselScrolled(): Observable<Int> {
    // throttleFirst lets one event through per one-second window and skip(1) then drops the first
    // of those. For example, events at 0 ms, 300 ms and 1200 ms give 0 ms and 1200 ms, and only
    // 1200 ms reaches the presenter. Each subscriber gets its own window.
    return scrollHeroCarouselStartedToScroll.throttleFirst(1, TimeUnit.SECONDS).skip(1)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Layout managers and adapters are in place before attachView, so rendering triggered by the
    // presenter has targets to write into.
    setupHeroCarousel()
    setupCarousel()
    setupSearchBar()

    presenter.attachView(this)

    // Focus and the focused event put screen readers on the toolbar when the screen opens.
    toolbar.requestFocus()
    toolbar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
  }

  override fun onDestroyView() {
    // Detaching first stops presenter callbacks while the views still exist.
    presenter.detachView()

    super.onDestroyView()
  }

  private fun setupHeroCarousel() {
    heroCarouselRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    heroCarouselRecyclerView.adapter = heroAdapter
    // Keeps up to 12 views of type 0 pooled and 12 cached off screen, so swiping back over recent
    // hero items re-binds less often.
    heroCarouselRecyclerView.recycledViewPool.setMaxRecycledViews(0, 12)
    heroCarouselRecyclerView.setItemViewCacheSize(12)
    heroCarouselRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        scrollHeroCarouselStartedToScroll.onNext(dx)
      }
    })
  }

  private fun setupCarousel() {
    carouselRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
    carouselRecyclerView.adapter = carouselAdapter
    // Same caching as the hero carousel, with a limit of 9 views.
    carouselRecyclerView.recycledViewPool.setMaxRecycledViews(0, 9)
    carouselRecyclerView.setItemViewCacheSize(9)
  }

  private fun updateTabAnalytics(tab: TabLayout.Tab?) {
    // The template turns a null tab or null text into the string "null", which matches no case and
    // falls to the plain "featured categories". A tab whose text equals
    // explore_tab_men_accessibility yields "featured categories mens".
    val tabSelected = "${tab?.text}"
    val analyticsMessage = when (tabSelected) {
      getString(R.string.explore_tab_women_accessibility) -> "featured categories womens"
      getString(R.string.explore_tab_men_accessibility) -> "featured categories mens"
      getString(R.string.explore_tab_girls_accessibility) -> "featured categories girls"
      getString(R.string.explore_tab_boys_accessibility) -> "featured categories boys"
      getString(R.string.explore_tab_gifts_accessibility) -> "featured categories home"
      else -> "featured categories"
    }

    sendTabAnalyticsSubject.onNext(analyticsMessage)
  }

  override fun setTabSelection(tabId: Int, shouldShowGiftTab: Boolean) {
    // The first child of the TabLayout holds the tab views, so hiding by position removes only the
    // view; the tab itself stays in the layout and keeps its index.
    val boysCategoryEnabled = remoteConfigValues.isBoysCategoryEnabled
    (exploreTabLayout.getChildAt(0) as ViewGroup).getChildAt(TabType.BOYS.tabPosition).visibility = if (boysCategoryEnabled) View.VISIBLE else View.GONE
    (exploreTabLayout.getChildAt(0) as ViewGroup).getChildAt(TabType.HOME.tabPosition).visibility = if (shouldShowGiftTab) View.VISIBLE else View.GONE

    // getTabAt returns null for an out-of-range tabId, and then nothing is selected.
    exploreTabLayout.getTabAt(tabId)?.select()

    // The listener is added after select(), so this programmatic selection is not reported through
    // it; its analytics are sent here directly.
    updateTabAnalytics(exploreTabLayout.getTabAt(tabId))
    exploreTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
      override fun onTabReselected(tab: TabLayout.Tab) {}

      override fun onTabUnselected(tab: TabLayout.Tab) {}

      // Only selections made after the listener is added reach this method, and each sends both an
      // analytics string and the tab position.
      override fun onTabSelected(tab: TabLayout.Tab) {
        updateTabAnalytics(tab)
        clickTabLastSelectedPositionSubject.onNext(tab.position)
      }
    })
  }

  /**
   * Each read builds a new ExploreCategoryTitles loaded from the context, while the setter writes
   * the titles onto tabs by TabType position.
   */
  override var categoryNames: ExploreCategoryTitles
  get() {
    val exploreCategoryTitles = ExploreCategoryTitles()
    exploreCategoryTitles.loadTitles(requireContext())

    return exploreCategoryTitles
  }

  set(exploreCategoryTitles) {
    exploreTabLayout.getTabAt(TabType.WOMENS.tabPosition)?.text = exploreCategoryTitles.womenCategoryTitle
    exploreTabLayout.getTabAt(TabType.MENS.tabPosition)?.text = exploreCategoryTitles.menCategoryTitle
    exploreTabLayout.getTabAt(TabType.GIRLS.tabPosition)?.text = exploreCategoryTitles.girlsCategoryTitle
    exploreTabLayout.getTabAt(TabType.BOYS.tabPosition)?.text = exploreCategoryTitles.boysCategoryTitle
    exploreTabLayout.getTabAt(TabType.HOME.tabPosition)?.text = exploreCategoryTitles.homeAndGiftsCategoryTitle
  }

  override fun onSendAnalytics(): Observable<String> {
    return sendTabAnalyticsSubject
  }

  override fun onTabClicked(): Observable<Int> {
    return clickTabLastSelectedPositionSubject.compose<Int> { it.clickDebounce() }
  }

  override fun onHeroViewAllClicked(): Observable<String> {
    // The tag is read at click time. renderHero sets it to the hero category label, so the String
    // cast needs renderHero to have run first.
    return fragment_explore_hero_viewall.clicks()
      .compose { it.clickDebounce() }
      .map { fragment_explore_hero_viewall.tag as String }
  }

  override fun onHeroItemClicked(): Observable<ExploreItem> {
    return heroAdapter.itemClicks()
  }

  override fun onCarouselItemClicked(): Observable<ExploreItem> {
    return carouselAdapter.itemClicks()
  }

  override fun onStackItemClicked(): Observable<ExploreItem> {
    return clickExploreStackItemSubject
      .compose { it.clickDebounce() }
  }

  override fun onSearchClicked(): Observable<Any> {
    // Taps on the bar and on the search icon are merged into one stream with no debounce.
    return Observable.merge(clicks(search_bar), clicks(search))
  }

  override fun onVisualSearchCameraClicked(): Observable<Any> {
    return clicks(visual_search_camera_icon)
      .compose<Any> { it.clickDebounce() }
  }

  override fun onVisualSearchBarcodeClicked(): Observable<Any> {
    return clicks(visual_search_barcode_icon)
      .compose<Any> { it.clickDebounce() }
  }

  /**
   * The host must be a TabHostActivity; this cast and the similar ones below throw for any other
   * activity.
   */
  override fun launchVisualPhotoSearch() {
    (activity as TabHostActivity).showVisualSearch()
  }

  override fun launchVisualBarcodeSearch() {
    (activity as TabHostActivity).hideVisualSearch()
  }

  /**
   * The item's code and category label identify the product to open.
   */
  override fun launchPDPForItem(exploreItem: ExploreItem) {
    (activity as TabHostActivity).showProductDetail(exploreItem.itemCode, exploreItem.categoryLabel)
  }

  override fun canShowHeroViewAll(): Boolean {
    // The presenter decides from the current number of hero items whether the view-all control may
    // show.
    return presenter.isIndexAboveFour(heroAdapter.itemCount)
  }

  override fun fadeHeroViewAllIn() {
    // Made visible first and then faded to full alpha over 1000 ms. The starting alpha comes from
    // clearContent, which sets it to 0.
    fragment_explore_hero_viewall.visibility = View.VISIBLE
    fragment_explore_hero_viewall
      .animate()
      .alpha(1f)
      .setDuration(1000)
      .start()
  }

  override fun onCategoryItemClicked(): Observable<ExploreItem> {
    return Observable.merge(exploreCategoriesShopAdapter.itemClicks(), exploreCategoriesMoreAdapter.itemClicks())
  }

  override fun showCategory(categoryLabel: String) {
    (activity as TabHostActivity).showCategoryProductList(categoryLabel, categoryLinksTextView.text.toString())
  }

  override fun launchPLPForCategory(exploreItem: ExploreItem) {
    (activity as TabHostActivity).showCategoryProductList(exploreItem.categoryLabel, exploreItem.itemCode)
  }

  override fun launchSubcategories(categoryLinkLabel: String, categoryNameLabel: String) {
    (context as TabHostActivity).showCategoriesFragment(categoryLinkLabel, categoryNameLabel)
  }

  override fun renderHero(heroContent: ExploreHeroContent) {
    // The content description appends the localized category word to the title so screen readers
    // announce it as a category.
    categoryLinksTextView.text = heroContent.title
    categoryLinksTextView.contentDescription = heroContent.title + " " + getString(R.string.accessibility_category)
    fragment_explore_hero_viewall.tag = heroContent.categoryLabel
    // Scrolling to the start before the new items arrive makes each new hero list begin at its
    // first item.
    heroCarouselRecyclerView.scrollToPosition(0)
    heroAdapter.setItems(heroContent.exploreItems)

    context?.let {
      // With accessibility on, the view-all control is fully opaque at once instead of waiting for
      // fadeHeroViewAllIn.
      if (AccessibilityUtils.isAccessibilityEnabled(it)) {
        fragment_explore_hero_viewall.alpha = 1f
      }
    }
  }

  override fun renderContent(exploreContent: ExploreContent) {
    carouselTextView.text = exploreContent.carouselTitle
    carouselTextView.contentDescription = exploreContent.carouselTitle + " " + getString(R.string.accessibility_category)
    // Same reset-then-fill order as renderHero, applied to the second carousel.
    carouselRecyclerView.scrollToPosition(0)
    carouselAdapter.setItems(exploreContent.carouselItems)
  }

  override fun setCarouselVisible(shouldShow: Boolean) {
    if (shouldShow) {
      carouselRecyclerView.visibility = View.VISIBLE
    } else {
      carouselRecyclerView.visibility = View.GONE
    }
  }

  override fun setHeroVisible(shouldShow: Boolean) {
    // Despite the method's name, this toggles the two stack images, not the hero carousel.
    if (shouldShow) {
      fragment_explore_stack_image_1.visibility = View.VISIBLE
      fragment_explore_stack_image_2.visibility = View.VISIBLE
    } else {
      fragment_explore_stack_image_1.visibility = View.GONE
      fragment_explore_stack_image_2.visibility = View.GONE
    }
  }

  override fun renderCarousel(exploreContent: ExploreContent, showSecondItemCarousel: Boolean) {
    // The second image is shown or hidden before binding, so a render without a second item leaves
    // it gone with its old listener unreachable.
    if (showSecondItemCarousel) {
      fragment_explore_stack_image_2.visibility = View.VISIBLE
    } else {
      fragment_explore_stack_image_2.visibility = View.GONE
    }
    carouselTextView.text = exploreContent.carouselTitle
    carouselTextView.contentDescription = exploreContent.carouselTitle + " " + getString(R.string.accessibility_category)

    // carouselItems must hold at least one item, and two when showSecondItemCarousel is true, or
    // the index lookups throw.
    fragment_explore_stack_image_1.loadExploreImage(exploreContent.carouselItems[0].imageUrl)
    fragment_explore_stack_image_1.contentDescription = exploreContent.carouselItems[0].itemCode
    // Each render replaces the listener, so a click emits the item from the latest content.
    fragment_explore_stack_image_1.setOnClickListener { clickExploreStackItemSubject.onNext(exploreContent.carouselItems[0]) }
    if (showSecondItemCarousel) {
      fragment_explore_stack_image_2.loadExploreImage(exploreContent.carouselItems[1].imageUrl)
      fragment_explore_stack_image_2.contentDescription = exploreContent.carouselItems[1].itemCode
      fragment_explore_stack_image_2.setOnClickListener { clickExploreStackItemSubject.onNext(exploreContent.carouselItems[1]) }
    }
  }

  private fun ImageView.loadExploreImage(url: String) {
    // RoundedCorners takes the radius in pixels, so corners are 10 px at any screen density.
    val cornerRadius = 10
    val options = RequestOptions()
      .transform(RoundedCorners(cornerRadius))
      .fallback(R.drawable.explore_carousel_placeholder)
    ExploreImageLoader.loadImage(requireContext(), this, url, R.anim.explore_carousel_item_fade, options)
  }

  override fun hideCategoryLinksShop() {
    categoryLinksShopHeading.visibility = View.GONE
  }

  override fun hideCategoryLinksMore() {
    categoryLinksMoreHeading.visibility = View.GONE
  }

  override fun showCategoryLinksShopTitle(title: String) {
    categoryLinksShopHeading.visibility = View.VISIBLE
    // The heading is made visible before its text is set, so a heading hidden earlier reappears
    // with the new title.
    categoryLinksShopHeading.headerTextView.text = title
    categoryLinksShopHeading.headerTextView.contentDescription = title + " " + getString(R.string.accessibility_category)
  }

  override fun showCategoryLinksMoreTitle(title: String) {
    categoryLinksMoreHeading.visibility = View.VISIBLE
    categoryLinksMoreHeading.headerTextView.text = title
    categoryLinksMoreHeading.headerTextView.contentDescription = title + " " + getString(R.string.accessibility_category)
  }

  override fun showCategoryLinkMoreItems(exploreResult: List<ExploreItem>) {
    // Items are set before the adapter is attached, and the layout manager and adapter are
    // replaced on every call.
    categoryLinksMoreHeading.itemsRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    exploreCategoriesMoreAdapter.setItems(exploreResult)
    categoryLinksMoreHeading.itemsRecyclerView.adapter = exploreCategoriesMoreAdapter
  }

  override fun showCategoryLinkShopItems(exploreResult: List<ExploreItem>) {
    categoryLinksShopHeading.itemsRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
    exploreCategoriesShopAdapter.setItems(exploreResult)
    categoryLinksShopHeading.itemsRecyclerView.adapter = exploreCategoriesShopAdapter
  }

  override fun showNetworkError() {
    // Content is hidden first so the error state is the only thing on screen.
    hideContent()
    showNoNetworkError(requireContext())
    showError(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body)
  }

  override fun showGenericError() {
    hideContent()
    showError(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message)
  }

  private fun hideContent() {
    // Mirror of hideLoading: both change the same six sections, one to GONE and one to VISIBLE.
    setHeroViewAllVisible(false)
    carouselLayout.visibility = View.GONE
    categoryLinksShopHeading.visibility = View.GONE
    categoryLinksMoreHeading.visibility = View.GONE
    categoryImagesStackLayout.visibility = View.GONE
    shoppingStyleGuideButtonLayout.visibility = View.GONE
  }

  override fun hideLoading() {
    // Re-shows every section, including category headings hidden earlier by hideCategoryLinksShop
    // or hideCategoryLinksMore. Only hide calls made after this one decide the final state.
    hideError()
    setHeroViewAllVisible(true)
    carouselLayout.visibility = View.VISIBLE
    categoryLinksShopHeading.visibility = View.VISIBLE
    categoryLinksMoreHeading.visibility = View.VISIBLE
    categoryImagesStackLayout.visibility = View.VISIBLE
    shoppingStyleGuideButtonLayout.visibility = View.VISIBLE
  }

  override fun setHeroViewAllVisible(shouldBeVisible: Boolean) {
    if (shouldBeVisible) {
      heroViewAllButtonBackground.visibility = View.VISIBLE
    } else {
      heroViewAllButtonBackground.visibility = View.GONE
    }
  }

  override fun clearContent() {
    // Resetting alpha to 0 makes the next fadeHeroViewAllIn animate from fully transparent.
    fragment_explore_hero_viewall.visibility = View.GONE
    fragment_explore_hero_viewall.alpha = 0f
  }

  override fun launchSearch() {
    // The recent-search fragment is added only while this fragment is visible and not being
    // finished or removed, and it is tagged so it can be found by that name.
    if (isVisible && !isFinishingOrRemoving) {
      FragmentNavigator.addFragment(requireActivity().supportFragmentManager, RecentSearchFragment.newInstance(), "NOT_MAIN_RECENT_SEARCH_FRAGMENT")
    }
  }

  private fun setupSearchBar() {
    // The camera and barcode icons follow the remote visual-search flag.
    if (remoteConfigValues.isVisualSearchEnabled) {
      visual_search_camera_icon.visibility = View.VISIBLE
      visual_search_barcode_icon.visibility = View.VISIBLE
    } else {
      visual_search_camera_icon.visibility = View.GONE
      visual_search_barcode_icon.visibility = View.GONE
    }
    // Both search views are non-focusable, so they behave as tap targets feeding onSearchClicked
    // rather than taking focus.
    search_bar.isFocusable = false
    search.isFocusable = false
    setToolbar(toolbar)
  }

  private fun injectDependencies() {
    // The activity cast and !! throw if the fragment is not attached to a BaseActivity. onAttach
    // guarantees the activity is present. bindView fills the @Inject fields of this fragment.
    val baseActivity = activity as BaseActivity?
    baseActivity!!
      .appComponent
      .exploreTabContract(ExploreTabContract.ExplorePresenterFactory(baseActivity))
      .bindView(this)
  }

  companion object {
    @JvmStatic
    fun newInstance(): Fragment {
      return ExploreFragment()
    }
  }
}
