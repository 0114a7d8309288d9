/*
 * Drives the homepage screen. Once a view is attached, it wires the view's click and campaign
 * streams to analytics and settings, mirrors the login state in the header icon, and loads CMS
 * page content for the user's gender. The loaded component list is extended with optional
 * components that remote config switches on, then handed to the view. Failures hide the list and
 * show a network or generic error. campaignName is the only mutable state: the campaign stream
 * writes it and the page-view tracking reads it, so content that arrives before any campaign
 * emission is tracked with an empty campaign.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.domain.data.cms.Component
import com.zalmerix.domain.data.cms.ItemType
import com.zalmerix.domain.data.cms.PickUpWhereYouLeftOffComponent
import com.zalmerix.domain.data.cms.RecentViewedItemsComponent
import com.zalmerix.domain.data.cms.StoreFinderComponent
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.exception.ApiException
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.remote.CategoryRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.subjects.Subject

class HomepagePresenter(
        private val categoryRepository: CategoryRepository,
        private val userSettingsManager: UserSettingsManager,
        private val analyticsManager: AnalyticsManager,
        private val remoteConfigValues: RemoteConfig,
        private val authenticationTokenRepository: AuthenticationTokenRepository,
        private val uiScheduler: Scheduler,
        private val ioScheduler: Scheduler
) : BasePresenter<HomepagePresenter.HomepageView>() {

    private var campaignName = ""

    /**
     * Order matters here: initialize runs before any binding, so the view is set up before any
     * stream is subscribed or any content arrives.
     */
    override fun attachView(view: HomepageView) {
        super.attachView(view)
        view.initialize()
        bindSettingsClick(view)
        bindLoginStatus(view)
        loadHomepage(view)
        bindCampaignSubject(view)
        bindHeroClick(view)
        bindHeroBannerClick(view)
        bindDralefenClick(view)
    }

    private fun bindLoginStatus(view: HomepageView) {
        // Switches to the UI scheduler because the callback calls view methods; each emitted true
        // or false sets the matching icon state.
        val disposable = authenticationTokenRepository.getLoggedInStatusSubject().observeOn(uiScheduler).subscribe { isLoggedIn ->
            if (isLoggedIn) {
                view.setIconStateLoggedIn()
            }
            else {
                view.setIconStateLoggedOut()
            }
        }
        addDisposable(disposable)
    }

    private fun bindSettingsClick(view: HomepageView) {
        // The click streams are subscribed without observeOn, so the view and analytics callbacks
        // run on whatever thread the subject emits on.
        val disposable = view.openSettingsIconClicked().subscribe {
            view.onOpenSettings()
        }
        addDisposable(disposable)
    }

    private fun bindDralefenClick(view: HomepageView) {
        val disposable = view.dralefenComponentClicks().subscribe {
            analyticsManager.trackDralefenHomepageClick()
        }
        addDisposable(disposable)
    }

    private fun bindHeroClick(view: HomepageView) {
        val disposable = view.heroComponentClicks().subscribe {
            analyticsManager.trackHomepageComponentClick(it)
        }
        addDisposable(disposable)
    }

    private fun bindHeroBannerClick(view: HomepageView) {
        val disposable = view.heroBannerComponentClicks().subscribe {
            analyticsManager.trackHomepageComponentClick(it)
        }
        addDisposable(disposable)
    }

    private fun bindCampaignSubject(view: HomepageView) {
        val disposable = view.campaignSubject().subscribe {
            // Each emission overwrites the stored campaign, so the next page view carries the
            // latest value.
            campaignName = it
        }
        addDisposable(disposable)
    }

    private fun loadHomepage(view: HomepageView) {
        // The gender must be set before attach; if it is null, the !! throws here synchronously,
        // so the error callback below is never reached.
        val gender = userSettingsManager.settings.gender!!
        val label = buildLabel(gender)
        // The content is fetched on the IO scheduler and delivered on the UI scheduler, so both
        // callbacks can call the view directly.
        val disposable = categoryRepository.fetchPageContent(label)
                .subscribeOn(ioScheduler)
                .observeOn(uiScheduler)
                .subscribe(
                        { pageContent ->
                            trackHomepage()
                            view.hideLoading()
                            // If the content has no slots, the loader is hidden but nothing is
                            // shown and no error is raised. Only the first slot's components are
                            // used.
                            pageContent.contentSlots?.let {
                                val componentList = it[0].contentSlot.components
                                val homepageComponents = arrayListOf<Component>()
                                // The components are copied into a mutable list because optional
                                // components are inserted below.
                                homepageComponents.addAll(componentList)
                                // Extra components go after the first one, or after a leading hero banner
                                var alternativePosition = if (homepageComponents.size > 1) {
                                    1
                                } else {
                                    0
                                }
                                // Example: [HERO_BANNER, A, B] gives 1, then 2 here. Pick up is
                                // inserted at 2 and the position moves to 3, so Recently viewed
                                // lands at 3, giving [HERO_BANNER, A, PickUp, Recent, B]. A single
                                // non-banner component gives 0, so the inserts go before it.
                                if (homepageComponents[0].itemType == ItemType.HERO_BANNER) {
                                    alternativePosition++
                                }

                                if (remoteConfigValues.isHomepagePickUpWhereYouLeftOffEnabled) {
                                    homepageComponents.add(alternativePosition, PickUpWhereYouLeftOffComponent())
                                    // The position moves on so that Recently viewed comes after
                                    // Pick up instead of being placed ahead of it.
                                    alternativePosition++
                                }

                                if (remoteConfigValues.isHomepageRecentlyViewedEnabled) {
                                    homepageComponents.add(alternativePosition, RecentViewedItemsComponent())
                                }

                                    if (remoteConfigValues.isStoreFinderEnabled) {
                                        // The store finder is inserted last and at index 0, so the
                                        // positions worked out above stay correct, and it leads
                                        // the list whenever its flag is on.
                                        homepageComponents.add(0, StoreFinderComponent())
                                    }

                                // Finds the first component whose type string is
                                // OneItemEditorialComponent and that has at least one item. Only
                                // that first item's title and description are read, and both must
                                // be non-null to build the spoken text, such as "Title,
                                // Description".
                                val value = homepageComponents.find{ it.type == "OneItemEditorialComponent" }?.takeIf { it.items.isNotEmpty() }
                                if (value != null && value.items[0].title != null && value.items[0].description != null) {
                                    view.handleAccessibilityForHeroComponent("${value.items[0].title}, ${value.items[0].description}")
                                }

                                // This is called whether or not the store finder flag is on.
                                view.setupStoreFinder()
                                view.showHomepage(homepageComponents)
                            }
                        },
                        {
                            // On failure, the list is hidden along with the loader before the
                            // error is shown.
                            view.hideLoading()
                            view.hideList()
                            handleError(it, view)
                        }
                )

        addDisposable(disposable)
    }


    private fun handleError(e: Throwable, view: HomepageView) {
        // Only an ApiException that reports a network error gets the network message; every other
        // throwable gets the generic one. In both cases the error view is shown afterwards.
        when {
            (e is ApiException) && e.isNetworkError() -> view.showNetworkError()
            else -> view.showGenericError()
        }
        view.showErrorView()
    }

    private fun trackHomepage() {
        // Reads campaignName at the moment the content arrives; it stays empty until the campaign
        // stream emits.
        analyticsManager.trackPageView(PageViewAnalyticsModel("homepage", campaignName = campaignName))
    }

    private fun buildLabel(gender: Gender): String {
        // Fills the remote-config format string with the gender. For example, a format of
        // "home_%s" and a gender that prints as WOMEN give "home_WOMEN".
        return String.format(remoteConfigValues.homepageContentLabelFormat, gender)
    }

    /**
     * The contract the presenter needs from the screen: display callbacks, plus the subjects it
     * subscribes to for clicks and for the campaign name.
     */
    interface HomepageView : BasePresenter.PresenterView {
        fun initialize()
        fun handleAccessibilityForHeroComponent(value: String)
        fun showHomepage(componentList: List<Component>)
        fun hideLoading()
        fun hideList()
        fun showGenericError()
        fun showNetworkError()
        fun showErrorView()
        fun setupStoreFinder()
        fun openSettingsIconClicked(): Observable<Any>
        fun setIconStateLoggedIn()
        fun setIconStateLoggedOut()
        fun campaignSubject(): Subject<String>
        fun heroComponentClicks(): Subject<ComponentAnalyticsModel>
        fun heroBannerComponentClicks(): Subject<ComponentAnalyticsModel>
        fun dralefenComponentClicks(): Subject<Unit>
        fun onOpenSettings()
    }
}
