/*
 * Keeps the merged bag screen's two tabs, the bag and saved items, in step with repository counts,
 * the user's stored tab choice and analytics. attachView wires every stream: the bag and
 * saved-items counts set the tab titles on the main scheduler, and the view's selection, deeplink
 * and init events decide which tab is shown. Tab changes from any of these paths go through the
 * same analytics routine, which reads the counts once and sends page views. The one-off campaign
 * name set through setCampaign is attached to the next saved-items or bag page view and then
 * cleared.
 */
package com.zalmerix.app.ui.tabhost.mergedbag

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.CardInteraction
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.base.ui.presenter.BasePresenter.PresenterView
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.logging.Logger
import io.reactivex.Observable
import io.reactivex.Scheduler

private const val TAG = "MergedBagPresenter"

/**
 * The main scheduler is applied only to the two title-count streams; the view event streams and
 * the one-shot analytics reads are subscribed without it.
 */
class MergedBagPresenter(
    val settingsRepository: SettingsStore,
    private val savedItemsRepository: SavedItemsRepository,
    private val nativeBagRepository: NativeBagRepository,
    val analyticsManager: AnalyticsManager,
    private val mainScheduler: Scheduler
) : BasePresenter<MergedBagPresenter.MergedBagView>() {
    /**
     * This field is consumed by the next saved-items or bag page view and then reset to empty, so
     * later page views carry no campaign unless setCampaign is called again.
     */
    var campaignName = ""
    /**
     * The view must be attached before its event streams are subscribed, because every handler
     * here calls back into the view it was given.
     */
    override fun attachView(view: MergedBagView) {
        super.attachView(view)
        handleMergedTabSelection(view)
        handleSavedItemsTabTitle(view)
        handleBagTabTitle(view)
        initTabs(view)
    }

    private fun handleBagTabTitle(view: MergedBagView) {
        addDisposable(
            nativeBagRepository.bagCount
                .observeOn(mainScheduler)
                .subscribe(
                    { updateBagTabTitle(view, it) },
                    { logBagTabError(it) }
                )
        )
    }

    private fun updateBagTabTitle(view: MergedBagView, count: Int) {
        // A count of 0 clears the tab title rather than showing "0".
        if (count != 0) {
            view.showBagCount(count)
        } else {
            view.clearBagTabTitle()
        }
    }

    private fun logBagTabError(it: Throwable) {
        Logger.e(TAG, it, "handleBagTabTitle")
    }

    private fun handleSavedItemsTabTitle(view: MergedBagView) {
        // Errors are logged by doOnError and then handled by an empty error callback, so a failing
        // count stream only stops title updates.
        addDisposable(
            savedItemsRepository.observeSavedItemsCount()
                .observeOn(mainScheduler)
                .doOnNext { updateSavedItemsTabTitle(view, it) }
                .doOnError({ logSavedItemsError(it) })
                .subscribe({ }, { ignoreError(it) })
        )
    }

    private fun updateSavedItemsTabTitle(view: MergedBagView, it: Int) {
        if (it != 0) {
            view.showSavedItemsCount(it)
        } else {
            view.clearSavedItemsTabTitle()
        }
    }

    private fun logSavedItemsError(it: Throwable) {
        Logger.e(TAG, it)
    }

    private fun handleMergedTabSelection(view: MergedBagView) {
        addDisposable(
            view.mergedTabSelectedEvents().subscribe {
                selectMergedTab(view, it)
            }
        )
    }

    private fun selectMergedTab(view: MergedBagView, tab: MergedBagTab) {
        // The tab is stored by ordinal, which is what resolveMergedTab later compares against when
        // the screen is opened again.
        settingsRepository.setLastSelectedMergedBagTab(tab.ordinal)
        view.showMergedTab(tab)
        sendTabClickAnalytics(tab)
    }

    private fun initTabs(view: MergedBagView) {
        addDisposable(
            view.deeplinkEvents().subscribe {
                handleDeeplinkTab(view, it)
            }
        )

        addDisposable(
            view.mergedTabInitEvents().subscribe {
                resolveMergedTab(view, it)
            }
        )
    }

    private fun handleDeeplinkTab(view: MergedBagView, tab: MergedBagTab) {
        showTab(tab, view)
    }

    /**
     * A stored SAVED_ITEMS ordinal wins over the requested tab, and so does a stored BAG ordinal;
     * with no stored value, or any other value, the requested tab is kept. For example, stored 1
     * with requested BAG gives SAVED_ITEMS, and no stored value with requested SAVED_ITEMS gives
     * SAVED_ITEMS. The result is written back before it is shown.
     */
    private fun resolveMergedTab(view: MergedBagView, tab: MergedBagTab) {
        var mergedTab = tab
        val selectedMergedTab = settingsRepository.userContext.lastSelectedMergedBagTab
        when {
            selectedMergedTab == null || selectedMergedTab != MergedBagTab.SAVED_ITEMS.ordinal -> {
                if (selectedMergedTab != null && selectedMergedTab == MergedBagTab.BAG.ordinal) {
                    mergedTab = MergedBagTab.BAG
                }
            }
            else -> {
                mergedTab = MergedBagTab.SAVED_ITEMS
            }
        }
        settingsRepository.setLastSelectedMergedBagTab(mergedTab.ordinal)
        showTab(mergedTab, view)
    }

    /**
     * Used for deeplinks and init events, so unlike a user selection it also records the bag icon
     * click, and only the init path persists the tab.
     */
    private fun showTab(tab: MergedBagTab, view: MergedBagView) {
        analyticsManager.trackMergedBagIconClicked()
        sendTabClickAnalytics(tab)
        view.showMergedTab(tab)
    }

    /**
     * SAVED_ITEMS sends its page view after the first saved count arrives. BAG reports the
     * saved-items carousel as displayed when that count is above 0, and sends the bag page view
     * after the first bag count.
     */
    private fun sendTabClickAnalytics(tab: MergedBagTab) {
        if (tab == MergedBagTab.SAVED_ITEMS) {

            observeSavedItemsCountOnce { count ->
                if (count > 0) {
                    analyticsManager.trackSavedItemsCount(count)
                }
                val model =
                    PageViewAnalyticsModel(pageName = "saved items", campaignName = campaignName)
                analyticsManager.trackPageView(model)
                campaignName = ""
            }

        } else if (tab == MergedBagTab.BAG) {

            observeSavedItemsCountOnce { count ->
                if (count > 0) {
                    analyticsManager.trackSavedItemsInCarousel(CardInteraction.DISPLAYED)

                }
            }

            addDisposable(
                nativeBagRepository.bagCount.take(1).subscribe(
                    { sendBagAnalytics(it) },
                    { ignoreError(it) }
                )
            )

        }
    }

    /**
     * take(1) delivers only the current count and then completes, so each tab event triggers
     * analytics once rather than on every later change.
     */
    private fun observeSavedItemsCountOnce(onCount: (Int) -> Unit) {
        savedItemsRepository.observeSavedItemsCount()
            .take(1)
            .subscribe({ onCount(it) }, { ignoreError(it) })
    }

    private fun sendBagAnalytics(it: Int) {
        // With a bag count of 3, a signed-in user gives OPENED and a signed-out user gives CLOSED;
        // a count of 0 sends no carousel event, but the bag page view is still sent.
        if (it > 0) {
            val state =
                if (settingsRepository.isSignedIn) CardInteraction.OPENED else CardInteraction.CLOSED
            analyticsManager.trackSavedItemsInCarousel(state)

        }
        analyticsManager.trackBagPageView(PageViewAnalyticsModel(pageName = "bag", campaignName = campaignName))
        campaignName = ""
    }

    /**
     * Errors from the one-shot analytics reads and the saved-count title stream are dropped here
     * without logging.
     */
    private fun ignoreError(it: Throwable) {

    }

    fun setCampaign(campaign: String) {
        this.campaignName = campaign
    }

    interface MergedBagView : PresenterView {
        fun showMergedTab(tab: MergedBagTab)
        fun showBagCount(count: Int)
        fun showSavedItemsCount(count: Int)
        fun deeplinkEvents(): Observable<MergedBagTab>
        fun mergedTabInitEvents(): Observable<MergedBagTab>
        fun mergedTabSelectedEvents(): Observable<MergedBagTab>
        fun clearBagTabTitle()
        fun clearSavedItemsTabTitle()
    }
}
