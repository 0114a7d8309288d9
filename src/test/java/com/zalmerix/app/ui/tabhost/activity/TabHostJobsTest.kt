/*
 * Tests the tab presenters without an activity. Each presenter is built from the
 * ShopApiEnvironment's services with trampoline schedulers, so its Rx chains run synchronously on
 * the test thread. It is then attached to a RecordingView proxy that records every call on the
 * view as its argument list, in call order. Tests change bag or saved-item state, or push values
 * into the view's named streams, and compare the recorded calls. One test checks NavigationItem's
 * menu-id lookup directly.
 */
package com.zalmerix.app.ui.tabhost.activity

import android.app.Application
import com.tigerspike.newlook.R
import android.content.Context
import com.evdenor.manager.EvdeNorManager
import com.zalmerix.app.base.ui.components.AppReviewsManager
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.ui.deeplink.BagLink
import com.zalmerix.app.ui.deeplink.DeepLinkFactory
import com.zalmerix.app.ui.deeplink.LinkResolver
import com.zalmerix.app.ui.deeplink.ProductDetailLink
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.tabhost.remoteConfig
import com.zalmerix.app.ui.tabhost.userSettingsManager
import com.zalmerix.app.util.WebUrlBuilder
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
    /**
     * JUnit creates a new instance for each test, so every test gets its own anonymously signed-in
     * environment, which is closed after it.
     */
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

        // setMergedBag must be called once, with true.
        assertEquals(listOf(listOf(true)), recorder.called("setMergedBag"))
        // The icons must update exactly twice: first with both flags false, then with the first
        // flag true after the addToBag call.
        assertEquals(listOf(listOf(false, false), listOf(true, false)), recorder.called("updateNotificationIcons"))
    }

    /** The presenter as TabHostActivity joins it; the link it hands the activity comes back as the activity's navigation. */
    private fun openTabHost(): RecordingView<TabHostPresenter.TabHostView> {
        val config = env.remoteConfig()
        val settings = env.userSettingsManager()
        val urls = WebUrlBuilder(env.context)
        // The push manager gets its own "push" preferences file and trampoline schedulers, like
        // the presenter it is passed to.
        val push = PushNotificationsManager(
            config, settings, env.tokens, env.userDetails, env.context.getSharedPreferences("push", Context.MODE_PRIVATE),
            Schedulers.trampoline(), EmarsysProvider(env.context as Application, Schedulers.trampoline()),
            ResponsysNotificationProvider(EvdeNorManager.getInstance(env.context))
        )
        val recorder = RecordingView(TabHostPresenter.TabHostView::class.java)
        TabHostPresenter(
            AppReviewsManager(env.settings, config, Schedulers.trampoline()), settings,
            LinkResolver(urls, DeepLinkFactory(urls), settings), config, env.tokens, env.analytics, push
        ).attachView(recorder.view)
        return recorder
    }

    @Test
    fun deepLinksOpenTheirTabOrScreen() {
        // The website is set to "uk" before the presenter is built.
        env.settings.setUserSettings(env.settings.userSettings.apply { website = "uk" })
        val host = openTabHost()
        // Each evaluation is a link paired with a second string; for the product URL, "news" turns
        // up as ProductDetailLink's third field.
        host.stream("deeplinkEvaluations").onNext("newlook://app/bag?campaign=spring" to "")
        host.stream("deeplinkEvaluations").onNext("https://shop.example/uk/womens/dress/p/500101001?extcam=mail" to "news")
        // The activity would feed each link it is handed back in as a navigation; the test does
        // this by hand, in the same order.
        host.called("openDeeplink").forEach { host.stream("deeplinkNavigations").onNext(it[0]!!) }

        // The bag link's campaign value "spring" must reach openBag, while the product URL's code
        // and extcam value "mail" must reach openPdp.
        assertEquals(listOf(listOf("spring")), host.called("openBag"))
        assertEquals(listOf(listOf(TabHostFragmentData(NavigationItem.HOME))), host.called("showFragment"))
        assertEquals(listOf(listOf(ProductDetailLink("500101001", "", "news", "mail"))), host.called("openPdp"))
        assertEquals(BagLink("spring"), host.called("openDeeplink")[0][0])
    }

    @Test
    fun tabSelectionsAndUnknownLinks() {
        val host = openTabHost()
        host.stream("tabHostSelections").onNext(TabHostFragmentData(NavigationItem.MERGED_BAG, mapOf("merge_bag_saved_items_navigation" to "")))
        host.stream("deeplinkEvaluations").onNext("newlook://app/nowhere" to "")
        host.stream("deeplinkEvaluations").onNext("" to "")

        // A MERGED_BAG selection carrying the "merge_bag_saved_items_navigation" key must be shown
        // as MERGED_BAG_SAVED_ITEMS.
        assertEquals(NavigationItem.MERGED_BAG_SAVED_ITEMS, (host.called("showFragment").single()[0] as TabHostFragmentData).navigationItem)
        // The unknown newlook link and the empty string each fall back to openTabFromIntent, once
        // each.
        assertEquals(2, host.called("openTabFromIntent").size)
    }

    @Test
    fun tabsAreFoundByTheirMenuIds() {
        assertEquals(NavigationItem.BAG, NavigationItem.fromActionId(R.id.action_bag))
        assertEquals(NavigationItem.SAVED_ITEMS, NavigationItem.fromActionId(R.id.action_saved_items))
        // An id that matches no menu item, here 0, maps to HOME.
        assertEquals(NavigationItem.HOME, NavigationItem.fromActionId(0))
    }
}
