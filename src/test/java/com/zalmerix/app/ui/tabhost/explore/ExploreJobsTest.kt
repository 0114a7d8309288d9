package com.zalmerix.app.ui.tabhost.explore

import android.app.Application
import android.content.Context
import androidx.test.espresso.idling.CountingIdlingResource
import com.evdenor.manager.EvdeNorManager
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.ui.RecordingView
import com.zalmerix.app.ui.tabhost.explore2.ExploreCategoryTitles
import com.zalmerix.app.ui.tabhost.remoteConfig
import com.zalmerix.app.ui.tabhost.userSettingsManager
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.domain.data.cms.ExploreItem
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
class ExploreJobsTest {
    private val env = ShopApiEnvironment()
    private val app = env.context as Application

    @After
    fun tearDown() = env.close()

    @Test
    fun listsTheCategoriesOfTheGenderTabAndOpensOne() {
        val recorder = RecordingView(ExplorePresenter.ExploreView::class.java, mapOf("getCategoryNames" to ExploreCategoryTitles()))
        val config = env.remoteConfig()
        val push = PushNotificationsManager(
            config, env.userSettingsManager(), env.tokens, env.userDetails, app.getSharedPreferences("push", Context.MODE_PRIVATE),
            Schedulers.trampoline(), EmarsysProvider(app, Schedulers.trampoline()), ResponsysNotificationProvider(EvdeNorManager.getInstance(app))
        )
        ExplorePresenter(
            env.analytics, env.settings, env.explore, push, IdlingResourceHolder(CountingIdlingResource("explore")), config,
            Schedulers.trampoline(), Schedulers.trampoline()
        ).attachView(recorder.view)

        @Suppress("UNCHECKED_CAST")
        val links = recorder.awaitAll("showCategoryLinkShopItems").single()[0] as List<ExploreItem>
        assertEquals(listOf("uk-womens-dresses", "uk-womens-tops"), links.map { it.categoryLabel })
        @Suppress("UNCHECKED_CAST")
        val more = recorder.called("showCategoryLinkMoreItems").single()[0] as List<ExploreItem>
        assertEquals(listOf("Jeans", "Trainers", "Sandals"), more.map { it.itemName })

        recorder.stream("onCategoryItemClicked").onNext(links[1])
        assertEquals(listOf(listOf("uk-womens-tops", "Tops")), recorder.called("launchSubcategories"))
    }
}
