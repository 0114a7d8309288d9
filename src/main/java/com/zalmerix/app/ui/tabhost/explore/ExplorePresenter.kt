/*
 * Drives the explore tab screen: when a view attaches, it picks the starting tab, applies
 * per-country category titles from remote config, subscribes to the view's event streams, and then
 * loads content. Loading runs in two chained requests. The explore content request runs first, and
 * only its success starts the hero request, using the hero label and title from that response.
 * Each request increments the network idling resource; success decrements it and any error resets
 * it. The tab to show and the API label both come from the stored last selected tab, so tab clicks
 * must save the tab before asking for data. pageName is shared between page-view tracking and hero
 * scroll tracking.
 */
package com.zalmerix.app.ui.tabhost.explore

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.tabhost.explore2.ExploreCategoryTitles
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.logging.Logger
import com.zalmerix.data.cms.PageContentsJson
import com.zalmerix.domain.data.cms.ExploreContent
import com.zalmerix.domain.data.cms.ExploreHeroContent
import com.zalmerix.domain.data.cms.ExploreItem
import com.zalmerix.domain.data.settings.CountryCodeUtils
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.explore.ExploreRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.Locale

class ExplorePresenter(
    private val analyticsManager: AnalyticsManager,
    private val settingsRepository: SettingsStore,
    private val exploreRepository: ExploreRepository,
    private val pushNotificationsManager: PushNotificationsManager,
    private val networkIdlingResource: IdlingResourceHolder,
    private val remoteConfigValues: RemoteConfig,
    private val ioScheduler: Scheduler,
    private val mainThreadScheduler: Scheduler
) : BasePresenter<ExplorePresenter.ExploreView>() {

    /**
     * Last page name emitted by the view's onSendAnalytics stream. Hero carousel scroll tracking
     * reads it. It stays empty until the view emits once, so scrolls before that are tracked with
     * an empty name.
     */
    var pageName = ""

    override fun attachView(view: ExploreView) {
        super.attachView(view)

        // The steps run in order. The starting tab is read from settings and set before
        // clearContent and the event bindings, and requestInitialData runs last. The API label it
        // builds reads the same stored tab, so the loaded data matches the selected tab.
        with(view) {
            pushNotificationsManager.trackOpenExplore()

            bindPageAnalytics(this)

            val tabSelection = getInitialTabPosition()
            val isUkCountry = isUkCountry()

            applyCategoryNames(this)

            // The UK flag goes into the view's shouldApplyPaddingToTabMargin parameter.
            setTabSelection(tabSelection, isUkCountry)

            clearContent()

            bindTabClicks(this)
            bindHeroViewAllClicks(this)
            bindHeroItemClicks(this)
            bindItemClicks(this)
            bindCategoryClicks(this)
            bindSearchClicks(this)
            bindBarcodeClicks(this)
            bindVisualSearchCamera(this)
            bindHeroCarouselScroll(this)

            requestInitialData()
        }
    }

    /**
     * Each emitted name overwrites pageName and sends one page view with it, so later scroll
     * events report the most recent page.
     */
    private fun bindPageAnalytics(view: ExploreView) {
        addDisposable(
            view.onSendAnalytics()
                    .subscribe {
                        Logger.d(
                            TAG, "handleAnalytics: $it"
                        )
                        pageName = it

                        analyticsManager.trackPageView(
                            PageViewAnalyticsModel(pageName = pageName)
                        )
                    }
        )
    }

    /**
     * Sends the item's itemName as the component name and its categoryLabel as the value.
     */
    private fun sendComponentAnalytics(item: ExploreItem) {
        analyticsManager.trackComponentAnalytics(
            ComponentAnalyticsModel(name = item.itemName, value = item.categoryLabel)
        )
    }

    /**
     * Reads the view's current title set and overwrites a title only when the remote config value
     * for the user's country is non-null, so missing config keeps the existing title. The branches
     * are checked in the order UK, France, Germany, then everything else, which uses rowUrl. For
     * example, for a French user whose women config has a null frUrl, the women title is left
     * unchanged while the other four can still change.
     */
    private fun applyCategoryNames(view: ExploreView) {
        with(view) {
            val appsFlyerLabels = categoryNames

            val womenCat = remoteConfigValues.getCategoryConfig("women_category_name")
            val menCat = remoteConfigValues.getCategoryConfig("men_category_name")
            val girlsCat = remoteConfigValues.getCategoryConfig("girls_category_name")
            val boysCat = remoteConfigValues.getCategoryConfig("boys_category_name")
            val homeAndGiftsCat =
                remoteConfigValues.getCategoryConfig("home_gifts_category_name")

            val isoCode = settingsRepository.userSettings.countryISOCode

            when {
                CountryCodeUtils().isUK(isoCode) -> {
                    womenCat.gbUrl?.let { appsFlyerLabels.womenCategoryTitle = it }
                    menCat.gbUrl?.let { appsFlyerLabels.menCategoryTitle = it }
                    girlsCat.gbUrl?.let { appsFlyerLabels.girlsCategoryTitle = it }
                    boysCat.gbUrl?.let { appsFlyerLabels.boysCategoryTitle = it }
                    homeAndGiftsCat.gbUrl?.let { appsFlyerLabels.homeAndGiftsCategoryTitle = it }
                }
                CountryCodeUtils().isFR(isoCode) -> {
                    womenCat.frUrl?.let { appsFlyerLabels.womenCategoryTitle = it }
                    menCat.frUrl?.let { appsFlyerLabels.menCategoryTitle = it }
                    girlsCat.frUrl?.let { appsFlyerLabels.girlsCategoryTitle = it }
                    boysCat.frUrl?.let { appsFlyerLabels.boysCategoryTitle = it }
                    homeAndGiftsCat.frUrl?.let { appsFlyerLabels.homeAndGiftsCategoryTitle = it }
                }
                CountryCodeUtils().isDE(isoCode) -> {
                    womenCat.deUrl?.let { appsFlyerLabels.womenCategoryTitle = it }
                    menCat.deUrl?.let { appsFlyerLabels.menCategoryTitle = it }
                    girlsCat.deUrl?.let { appsFlyerLabels.girlsCategoryTitle = it }
                    boysCat.deUrl?.let { appsFlyerLabels.boysCategoryTitle = it }
                    homeAndGiftsCat.deUrl?.let { appsFlyerLabels.homeAndGiftsCategoryTitle = it }
                }
                else -> {
                    womenCat.rowUrl?.let { appsFlyerLabels.womenCategoryTitle = it }
                    menCat.rowUrl?.let { appsFlyerLabels.menCategoryTitle = it }
                    girlsCat.rowUrl?.let { appsFlyerLabels.girlsCategoryTitle = it }
                    boysCat.rowUrl?.let { appsFlyerLabels.boysCategoryTitle = it }
                    homeAndGiftsCat.rowUrl?.let { appsFlyerLabels.homeAndGiftsCategoryTitle = it }
                }
            }

            // Writes the updated titles back through the view's categoryNames setter.
            categoryNames = appsFlyerLabels
        }
    }

    /**
     * The increment here pairs with the decrement in showInitialContent on success, or with the
     * reset in handleError on failure. The fetch runs on the IO scheduler, and results are
     * delivered on the main thread scheduler.
     */
    private fun requestInitialData() {
        networkIdlingResource.increment()

        Logger.i(TAG, "Data request: ${getExploreApiLabel()}")

        addDisposable(
            exploreRepository.fetchExploreContent(getExploreApiLabel())
                .subscribeOn(ioScheduler)
                .observeOn(mainThreadScheduler)
                .subscribe(
                    { showInitialContent(it) },
                    { handleError(it) }
                )
        )
    }

    /**
     * Hides loading, lays out the carousel and the category link sections, and then starts the
     * hero request. The hero request depends on heroCategoryLabel and heroCategoryTitle from this
     * response, so a failed initial fetch never loads the hero.
     */
    private fun showInitialContent(exploreContent: ExploreContent) {
        Logger.d(TAG, "InitialResponse: $exploreContent")

        networkIdlingResource.decrement()

        view?.hideLoading()

        showCarousel(exploreContent)
        showCategoryLinks(exploreContent)

        requestHeroContent(exploreContent.heroCategoryLabel, exploreContent.heroCategoryTitle)
    }

    /**
     * Adds a second idling resource count for the hero request. showHeroContent decrements it, and
     * handleHeroError resets it.
     */
    private fun requestHeroContent(categoryLabel: String, categoryTitle: String) {
        networkIdlingResource.increment()

        addDisposable(
            exploreRepository.fetchHeroContent(12, categoryLabel, categoryTitle)
                .subscribeOn(ioScheduler)
                .observeOn(mainThreadScheduler)
                .subscribe(
                    { showHeroContent(it) },
                    { handleHeroError(it) }
                )
        )
    }

    /**
     * Picks the layout by the number of carousel items. With 0 items, both carousel and hero are
     * hidden. With 1 item, renderCarousel runs without padding and the hero is shown. With 2
     * items, it runs with padding and the hero is shown. With 3 or more, renderContent runs, the
     * carousel is shown and the hero is hidden. For example, 5 items take the last branch. The
     * Unit? result comes from the view calls, and the caller ignores it.
     */
    private fun showCarousel(exploreContent: ExploreContent): Unit? {
        val carouselSize = exploreContent.carouselItems.size

        return when {
            carouselSize == 0 -> {
                view?.setCarouselVisible(false)
                view?.setHeroVisible(false)
            }
            carouselSize == 1 -> {
                view?.renderCarousel(exploreContent, false)
                view?.setCarouselVisible(false)
                view?.setHeroVisible(true)
            }
            carouselSize == 2 -> {
                view?.renderCarousel(exploreContent, true)
                view?.setCarouselVisible(false)
                view?.setHeroVisible(true)
            }
            else -> {
                view?.renderContent(exploreContent)
                view?.setCarouselVisible(true)
                view?.setHeroVisible(false)
            }
        }
    }

    /**
     * Each link section appears only when both its title and its item list are non-empty. For
     * example, an empty shop title with three shop items still hides the shop section. The shop
     * and more sections are decided independently.
     */
    private fun showCategoryLinks(exploreContent: ExploreContent) {
        if (exploreContent.categoryLinksShopTitle.isNotEmpty() &&
            exploreContent.categoryLinkShopItems.isNotEmpty()
        ) {
            view?.showCategoryLinksShopTitle(exploreContent.categoryLinksShopTitle)
            view?.showCategoryLinkShopItems(exploreContent.categoryLinkShopItems)
        } else {
            view?.hideCategoryLinksShop()
        }

        if (exploreContent.categoryLinksMoreTitle.isNotEmpty() &&
            exploreContent.categoryLinkMoreItems.isNotEmpty()
        ) {
            view?.showCategoryLinksMoreTitle(exploreContent.categoryLinksMoreTitle)
            view?.showCategoryLinkMoreItems(exploreContent.categoryLinkMoreItems)
        } else {
            view?.hideCategoryLinksMore()
        }
    }

    /**
     * Null items are skipped. A URL link type opens the product list, and a CATEGORY link type
     * opens subcategories using categoryLabel and itemCode. Any other link type opens nothing, but
     * component analytics are still sent for every non-null item.
     */
    private fun bindCategoryClicks(view: ExploreView) {
        addDisposable(
            view.onCategoryItemClicked()
                .subscribeOn(ioScheduler)
                .subscribe { item: ExploreItem? ->
                    item?.let {
                        when (it.linkType) {
                            PageContentsJson.URL_LINKTYPE -> view.launchPLPForCategory(it)
                            PageContentsJson.CATEGORY_LINKTYPE -> view.launchSubcategories(
                                it.categoryLabel,
                                it.itemCode
                            )
                        }

                        sendComponentAnalytics(it)
                    }
                }
        )
    }

    /**
     * Shows the hero View All only after the hero content has rendered successfully.
     */
    private fun showHeroContent(exploreContent: ExploreHeroContent) {
        Logger.d(TAG, "Response: $exploreContent")

        networkIdlingResource.decrement()

        view?.renderHero(exploreContent)
        view?.setHeroViewAllVisible(true)
    }

    /**
     * Resets the idling resource instead of decrementing it, which clears whatever count is
     * outstanding. Only an ApiException that reports a network error gets the network error view;
     * every other throwable gets the generic error. The tab click stream's error path also ends
     * here.
     */
    private fun handleError(e: Throwable) {
        Logger.e(TAG, e.toString())

        networkIdlingResource.reset()

        if (e is ApiException && e.isNetworkError()) {
            view?.showNetworkError()
        } else {
            view?.showGenericError()
        }
    }

    /**
     * A hero failure only hides the hero View All; the carousel and category links already shown
     * stay in place.
     */
    private fun handleHeroError(e: Throwable) {
        Logger.e(TAG, e.toString())

        networkIdlingResource.reset()

        view?.setHeroViewAllVisible(false)
    }

    private fun bindTabClicks(view: ExploreView) {
        with(view) {
            addDisposable(
                onTabClicked()
                    .observeOn(mainThreadScheduler)
                    .subscribe(
                        {
                            // Reset the hero View All before loading the newly selected tab
                            clearContent()
                            // The tab must be saved before the request, because
                            // getExploreApiLabel derives the tab name from the stored last
                            // selected tab.
                            settingsRepository.setLastSelectedExploreTab(it)
                            requestInitialData()
                        },
                        {
                            // An error ends this subscription, so later tab clicks are not
                            // observed until the view attaches again.
                            Logger.e(TAG, it, "Unable to persist last selected position")
                            handleError(it)
                        }
                    )
            )
        }
    }

    /**
     * Opens search on every click without sending analytics.
     */
    private fun bindSearchClicks(view: ExploreView) {
        addDisposable(view.onSearchClicked().subscribe {
            view.launchSearch()
        })
    }

    /**
     * Tracks the camera click before launching photo search; errors from the click stream are only
     * logged.
     */
    private fun bindVisualSearchCamera(view: ExploreView) {
        addDisposable(view.onVisualSearchCameraClicked().subscribe({
            analyticsManager.trackDralefenSearchBarCameraClickEvent()
            view.launchVisualPhotoSearch()
        }, {
            Logger.e(TAG, it)
        }))
    }

    /**
     * Same pattern as the camera button: track the barcode click, then launch barcode search, and
     * only log errors.
     */
    private fun bindBarcodeClicks(view: ExploreView) {
        addDisposable(view.onVisualSearchBarcodeClicked().subscribe({
            analyticsManager.trackDralefenSearchBarBarcodeClickEvent()
            view.launchVisualBarcodeSearch()
        }, {
            Logger.e(TAG, it)
        }))
    }

    /**
     * The emitted string is the category label passed to showCategory. Each click also records the
     * open-new-in event with the push notifications manager.
     */
    private fun bindHeroViewAllClicks(view: ExploreView) {
        addDisposable(
            view.onHeroViewAllClicked()
                .observeOn(mainThreadScheduler)
                .subscribeOn(mainThreadScheduler)
                .subscribe({
                    Logger.d(
                        TAG, "Loading category: $it"
                    )

                    pushNotificationsManager.trackOpenNewIn()

                    view.showCategory(it)
                }, {
                    Logger.e(
                        TAG, it
                    )
                })
        )
    }

    /**
     * Hero items open the product detail page, unlike carousel and stack items, which open a
     * product list. Analytics are sent first.
     */
    private fun bindHeroItemClicks(view: ExploreView) {
        addDisposable(
            view.onHeroItemClicked()
                .observeOn(mainThreadScheduler)
                .subscribeOn(mainThreadScheduler)
                .subscribe({ item ->
                    Logger.d(
                        TAG, "Loading hero item: $item"
                    )

                    sendComponentAnalytics(item)
                    view.launchPDPForItem(item)
                }, {
                    Logger.e(TAG, it)
                })
        )
    }

    /**
     * Carousel and stack items are handled the same way: component analytics first, then the
     * product list for that item. Each stream has its own subscription and error logging.
     */
    private fun bindItemClicks(view: ExploreView) {
        addDisposable(
            view.onCarouselItemClicked()
                .observeOn(mainThreadScheduler)
                .subscribeOn(mainThreadScheduler)
                .subscribe({ item ->
                    Logger.d(
                        TAG, "Loading carousel item: $item"
                    )

                    sendComponentAnalytics(item)
                    view.launchPLPForCategory(item)
                }, {
                    Logger.e(TAG, it)
                })
        )

        addDisposable(
            view.onStackItemClicked()
                .observeOn(mainThreadScheduler)
                .subscribeOn(mainThreadScheduler)
                .subscribe({ item ->
                    Logger.d(
                        TAG, "Loading stack item: $item"
                    )

                    sendComponentAnalytics(item)
                    view.launchPLPForCategory(item)
                }, {
                    Logger.e(TAG, it)
                })
        )
    }

    /**
     * Only positive scroll values pass the filter, so 0 or negative values do nothing. Every
     * passing emission, not just the first, asks the view whether View All may appear before
     * fading it in, and tracks a scroll with the current pageName.
     */
    private fun bindHeroCarouselScroll(view: ExploreView) {
        addDisposable(
            view.onHeroCarouselScrolled()
                .filter { it > 0 }
                .subscribeOn(mainThreadScheduler)
                .subscribe({
                    if (view.canShowHeroViewAll()) {
                        view.fadeHeroViewAllIn()
                    }

                    analyticsManager.trackExploreNewInScroll(pageName)
                }, { err ->
                    Logger.e(
                        TAG, err, "Failed to fade View All"
                    )
                })
        )
    }

    /**
     * Contract the view implements. The Observable methods are event sources the presenter
     * subscribes to in attachView, and the rest are rendering and navigation calls made from the
     * subscriptions and response handlers.
     */
    interface ExploreView : BasePresenter.PresenterView {
        var categoryNames: ExploreCategoryTitles

        fun onSendAnalytics(): Observable<String>
        fun renderContent(content: ExploreContent)
        fun renderCarousel(exploreContent: ExploreContent, shouldApplyPadding: Boolean)
        fun onTabClicked(): Observable<Int>
        fun onHeroViewAllClicked(): Observable<String>
        fun onHeroCarouselScrolled(): Observable<Int>
        fun onSearchClicked(): Observable<Any>
        fun onVisualSearchCameraClicked(): Observable<Any>
        fun onVisualSearchBarcodeClicked(): Observable<Any>
        fun launchVisualPhotoSearch()
        fun launchVisualBarcodeSearch()
        fun fadeHeroViewAllIn()
        fun onCategoryItemClicked(): Observable<ExploreItem>
        fun showCategory(categoryLabel: String)
        fun renderHero(content: ExploreHeroContent)
        fun launchSearch()
        fun onHeroItemClicked(): Observable<ExploreItem>
        fun onCarouselItemClicked(): Observable<ExploreItem>
        fun onStackItemClicked(): Observable<ExploreItem>
        fun hideLoading()
        fun showNetworkError()
        fun showGenericError()
        fun showCategoryLinksShopTitle(title: String)
        fun showCategoryLinkShopItems(items: List<ExploreItem>)
        fun hideCategoryLinksShop()
        fun showCategoryLinksMoreTitle(title: String)
        fun showCategoryLinkMoreItems(items: List<ExploreItem>)
        fun hideCategoryLinksMore()
        fun launchPLPForCategory(item: ExploreItem)
        fun launchSubcategories(categoryId: String, categoryCode: String)
        fun launchPDPForItem(item: ExploreItem)
        fun setTabSelection(position: Int, shouldApplyPaddingToTabMargin: Boolean)
        fun setCarouselVisible(visible: Boolean)
        fun setHeroVisible(visible: Boolean)
        fun canShowHeroViewAll(): Boolean
        fun setHeroViewAllVisible(visible: Boolean)
        fun clearContent()
    }

    /**
     * Maps the user's gender to a tab index: null or FEMALE gives 0, and MALE gives 1.
     */
    private fun getGenderTabPosition(): Int {
        return when (settingsRepository.userSettings.gender) {
            null, Gender.FEMALE -> 0
            Gender.MALE -> 1
        }
    }

    /**
     * A missing stored tab falls back to the gender tab. A stored HOME tab is kept only for UK
     * users; other users get the gender tab instead. Any other stored value is returned unchanged.
     * For example, a non-UK male user with HOME saved starts on tab 1.
     */
    private fun getInitialTabPosition(): Int {
        val tabPosition = settingsRepository.userContext.lastSelectedExploreTab

        return when {
            tabPosition == null -> getGenderTabPosition()
            tabPosition == TabType.HOME.tabPosition -> when (isUkCountry()) {
                true -> TabType.HOME.tabPosition
                false -> getGenderTabPosition()
            }
            else -> tabPosition
        }
    }

    private fun isUkCountry(): Boolean {
        return CountryCodeUtils().isUK(settingsRepository.userSettings.countryISOCode)
    }

    /**
     * A null country is replaced with the English language code before the checks. Germany, France
     * and the UK use the website setting as the prefix, and every other country uses
     * LANGUAGE_FALLBACK. The tab comes from getInitialTabPosition, so a non-UK user with HOME
     * saved gets the gender tab's API name. The whole label is lowercased with Locale.ROOT, so a
     * fallback country yields a label starting with "row-" and ending in
     * "-new-explore-categories".
     */
    private fun getExploreApiLabel(): String {
        var country = settingsRepository.userSettings.countryISOCode

        if (country == null) {
            country = Language.ENGLISH.code
        }

        val countryVersion: String?

        countryVersion =
            if (CountryCodeUtils().isDE(country)) settingsRepository.userSettings.website
            else if (CountryCodeUtils().isFR(country)) {
                settingsRepository.userSettings.website
            } else if (CountryCodeUtils().isUK(country)) {
                settingsRepository.userSettings.website
            } else {
                LANGUAGE_FALLBACK
            }

        val tabName = TabType.fromPosition(getInitialTabPosition()).tabApiName

        return ("$countryVersion-$tabName-new-explore-categories").lowercase(Locale.ROOT)
    }

    /**
     * Strictly greater than 4: index 4 returns false, and index 5 returns true.
     */
    fun isIndexAboveFour(index: Int): Boolean {
        return (index > 4)
    }

    companion object {
        private const val TAG = "ExplorePresenter"

        // Used for every country other than the UK, France and Germany
        private const val LANGUAGE_FALLBACK = "ROW"
    }

}
