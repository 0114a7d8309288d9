/*
 * Checks how the recent-search adapter publishes taps and how the recent-search presenter handles
 * blank and unmatched terms. open attaches a presenter on trampoline schedulers to a
 * RecordingView. The test feeds that view's streams by method name and reads back the calls
 * recorded on it.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import android.app.Application
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.HistoryItemModel
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.RecentSearchMapper
import com.zalmerix.external.ShopApiEnvironment
import android.widget.FrameLayout
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecentSearchJobsTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    private fun open() = RecordingView(RecentSearchPresenter.View::class.java).also {
        RecentSearchPresenter(
            env.analytics, env.searchHistory, RecentSearchMapper(), Schedulers.trampoline(), Schedulers.trampoline(),
            env.productLists
        ).attachView(it.view)
    }

    @Test
    fun aTappedRecentSearchIsPublished() {
        val adapter = RecentSearchListAdapter().apply { setRecentSearches(listOf(HistoryItemModel("dress"))) }
        // The test observer subscribes before the tap because a PublishSubject keeps no past
        // values.
        val taps = PublishSubject.create<String>().also { adapter.setObserver(it) }.test()
        // Binding position 0 puts the single stored term into the new row, which the next lines
        // read and click.
        val row = adapter.onCreateViewHolder(FrameLayout(env.context), 0).also { adapter.onBindViewHolder(it, 0) }

        assertEquals("dress", row.mTextView!!.text.toString())
        row.mTextView!!.performClick()
        taps.assertValues("dress")
    }

    @Test
    fun aBlankTermIsDroppedAndATermWithNoProductsShowsNoResults() {
        val search = open()
        search.stream("searchTermSelected").onNext("")
        // A blank term must not start loading at all.
        assertEquals(emptyList<Any>(), search.called("showLoading"))

        search.stream("historicalSearchTermSelected").onNext("zzqx")
        // Exactly one showNoResults call is expected, carrying the term as its only argument.
        assertEquals(listOf(listOf("zzqx")), search.awaitAll("showNoResults"))
    }
}
