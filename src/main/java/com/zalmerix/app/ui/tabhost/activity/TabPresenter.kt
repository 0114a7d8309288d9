/*
 * Feeds the bottom navigation view its layout mode and badge state. On attach it sets merged mode
 * from remote config, then relays saved-item counts and bag counts into two BehaviorSubjects on
 * the main scheduler. The combined latest pair of counts becomes two has-items flags for the view.
 * Every subscription is registered with addDisposable, tied to the view's detach.
 */
package com.zalmerix.app.ui.tabhost.activity

import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class TabPresenter(
        private val savedItemsRepository: SavedItemsRepository,
        private val nativeBagRepository: NativeBagRepository,
        private val mainScheduler: Scheduler,
        private val remoteConfigValues: RemoteConfig
) : BasePresenter<TabPresenter.TabView>() {

    interface TabView : BasePresenter.PresenterView {
        fun updateNotificationIcons(hasAddedItems: Boolean, hasSavedItems: Boolean)
        fun setMergedBag(mergedBag: Boolean)
    }

    /**
     * These subjects live as long as the presenter and replay their last count, so a re-attached
     * view gets badges at once.
     */
    private val bagAddedCountSubject = BehaviorSubject.create<Int>()
    private val bagSavedCountSubject = BehaviorSubject.create<Int>()

    fun getBagAddedCountSubject() = bagAddedCountSubject
    fun getBagSavedCountSubject() = bagSavedCountSubject

    private data class BagCount(val addedBagCount: Int, val savedBagCount: Int)

    fun isNewBagEnabled() = remoteConfigValues.isBottomNavNewIconsEnabled

    /**
     * combineLatest stays silent until both subjects have a value, then emits on every change; for
     * example, added 3 and saved 0 give flags true and false.
     */
    private fun getBagCountSubject(): Observable<BagCount> =
        Observable.combineLatest(bagAddedCountSubject, bagSavedCountSubject,
            BiFunction<Int, Int, BagCount> { bagAddedCount, bagSavedCount ->
                BagCount(bagAddedCount, bagSavedCount)
            })

    override fun attachView(view: TabView) {
        super.attachView(view)
        // The bag is merged exactly when the split flag is off.
        view.setMergedBag(!remoteConfigValues.isSplitTabBagSaveditemsEnabled)
        getBagCountSubject().subscribe { bagCount ->
            val showAddedBadge = bagCount.addedBagCount > 0
            val showSavedBadge = bagCount.savedBagCount > 0
            view.updateNotificationIcons(showAddedBadge, showSavedBadge)
        }.disposeOnDetachView()

        savedItemsRepository.observeSavedItemsCount()
            .observeOn(mainScheduler)
            .doOnNext { bagSavedCount ->
                getBagSavedCountSubject().onNext(bagSavedCount)
            }
            .subscribe({ }, { })
            .disposeOnDetachView()

        nativeBagRepository.bagCount
            .observeOn(mainScheduler)
            .doOnNext { bagAddedCount ->
                getBagAddedCountSubject().onNext(bagAddedCount)
            }
            .subscribe({ }, { })
            .disposeOnDetachView()
    }

    private fun Disposable.disposeOnDetachView() = addDisposable(this)
}
