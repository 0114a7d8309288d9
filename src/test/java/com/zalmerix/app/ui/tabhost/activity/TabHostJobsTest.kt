package com.zalmerix.app.ui.tabhost.activity

import android.app.Application
import com.tigerspike.newlook.R
import com.zalmerix.app.ui.tabhost.RecordingView
import com.zalmerix.app.ui.tabhost.remoteConfig
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabHostJobsTest {
    private val env = ShopApiEnvironment().apply { signInAnonymously() }

    @After
    fun tearDown() = env.close()

    @Test
    fun bagBadgeFollowsTheBagCount() {
        val recorder = RecordingView(TabPresenter.TabView::class.java)
        TabPresenter(env.savedItems, env.bag, Schedulers.trampoline(), env.remoteConfig()).attachView(recorder.view)
        env.savedItems.getSavedItems("app-uk-site").blockingGet()
        env.bag.getBagContents().blockingGet()
        env.bag.addToBag("50010100102", 2).blockingGet()

        assertEquals(listOf(listOf(true)), recorder.called("setMergedBag"))
        assertEquals(listOf(listOf(false, false), listOf(true, false)), recorder.called("updateNotificationIcons"))
    }

    @Test
    fun tabsAreFoundByTheirMenuIds() {
        assertEquals(NavigationItem.BAG, NavigationItem.fromActionId(R.id.action_bag))
        assertEquals(NavigationItem.SAVED_ITEMS, NavigationItem.fromActionId(R.id.action_saved_items))
        assertEquals(NavigationItem.HOME, NavigationItem.fromActionId(0))
    }
}
