/*
 * Builds the saved-items list presenter and the heart indicator presenter with real collaborators
 * over a ShopApiEnvironment, and checks how each reports failures. Screen makes a proxy view:
 * methods returning Observable hand out a per-name subject the test taps, and every other call is
 * recorded with its arguments for await and shown to read. Order matters. In Kotlin, init runs
 * after env and before the property initializers below it. So user settings, remote config
 * defaults and an anonymous sign-in are in place before the settings manager and the push manager
 * are built.
 */
package com.zalmerix.app.ui.tabhost.savedItems

import android.app.Application
import androidx.test.espresso.idling.CountingIdlingResource
import com.evdenor.manager.EvdeNorManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorPresenter
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorValues
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.external.EventBus
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.common.LocaleProviderImpl
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Collections

/** The saved-items error paths through the app's presenters, joined as its saved-items graphs join them, against the shop stand-in (the jobs: SavedItemsScreenTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedItemsJobsTest {
    private val env = ShopApiEnvironment()

    /**
     * The settings are fixed to UK, English, female and SITE, so every later call uses that site.
     */
    init {
        env.settings.setUserSettings(env.settings.userSettings.copy(countryISOCode = "GB", countryName = "United Kingdom",
            website = "uk", language = Language.ENGLISH, appSite = SITE, gender = Gender.FEMALE))
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        env.signInAnonymously()
    }

    private val userSettings = UserSettingsManager(env.settings, LocaleProviderImpl())
    private val push = PushNotificationsManager(RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), userSettings), userSettings,
        env.tokens, env.userDetails, env.context.getSharedPreferences("push", 0), Schedulers.trampoline(),
        EmarsysProvider(env.context as Application, Schedulers.trampoline()), ResponsysNotificationProvider(EvdeNorManager.getInstance(env.context)))
    private val bus = EventBus()
    private val trampoline = Schedulers.trampoline()

    @After
    fun tearDown() = env.close()

    /** A screen: records what it is shown and hands out the user's taps. */
    class Screen<V>(type: Class<V>) {
        // Every read of this list happens inside synchronized blocks, so await and shown always
        // work on a consistent copy.
        val calls: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(mutableListOf())
        private val taps = mutableMapOf<String, PublishSubject<Any>>()
        // The proxy dispatches only on the return type. A method returning Observable gets the
        // same subject on every call of that name, created on first use. Any other method is
        // logged and returns null, which would fail for a primitive return type.
        val view: V = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
            when (m.returnType) {
                Observable::class.java -> taps.getOrPut(m.name) { PublishSubject.create() }
                else -> { calls += m.name to (args?.toList() ?: emptyList()); null }
            }
        })
        // getValue throws if the presenter never asked for that stream, so a tap must come after
        // attachView.
        fun tap(name: String, value: Any = Unit) = taps.getValue(name).onNext(value)
        fun await(name: String, times: Int = 1): List<Any?> {
            // Polling gives up after 5 seconds and fails with the names of every recorded call.
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                val found = synchronized(calls) { calls.filter { it.first == name } }
                // times counts matching calls: with times 2, the arguments of the second matching
                // call are returned once at least two such calls exist.
                if (found.size >= times) return found[times - 1].second
                Thread.sleep(10)
            }
            throw AssertionError("$name not shown; shown: ${calls.map { it.first }}")
        }
        fun shown(name: String) = synchronized(calls) { calls.any { it.first == name } }
    }

    private fun savedItem(): SavedItem {
        // Adds one item by colour code and reads the list back; single fails unless SITE has
        // exactly one saved item.
        env.savedItems.addSavedItem(ColourCode(COLOUR)).blockingGet()
        return env.savedItems.getSavedItems(SITE).blockingGet().items.single()
    }

    // di/SavedItemsComponent.SavedItemsPresenterFactory's joins
    private fun list(): Screen<SavedItemsPresenter.SavedItemsContract> {
        val list = Screen(SavedItemsPresenter.SavedItemsContract::class.java)
        SavedItemsPresenter(env.savedItems, env.settings, ConnectivityMonitor(env.context), bus, push,
            IdlingResourceHolder(CountingIdlingResource("saved items")), env.tokens, trampoline, trampoline).attachView(list.view)
        return list
    }

    // di/SavedItemIndicatorComponent.IndicatorPresenterFactory's joins
    private fun heart(code: String): Screen<SavedItemIndicatorPresenter.PresenterView> {
        val heart = Screen(SavedItemIndicatorPresenter.PresenterView::class.java)
        SavedItemIndicatorPresenter(env.analytics, env.savedItems, push, ConnectivityMonitor(env.context), trampoline, trampoline)
            .attachView(heart.view)
        // Values for a priced, unsaved product are pushed first, and heart returns only once the
        // presenter has shown the not-saved state for them.
        heart.tap("savedItemIndicatorValuesSubject", SavedItemIndicatorValues(ColourCode(code), Price("£25.00", 25.0, "GBP"), false, "plp"))
        heart.await("showItemNotSaved")
        return heart
    }

    @Test
    fun failuresShowTheirMessages() {
        // A product the shop refuses: the optimistic heart goes back to not saved.
        val heart = heart("999999999")
        // toggleEvents receives Unit, the default value of tap.
        heart.tap("toggleEvents")
        heart.await("showGenericError")
        // The last showItem call other than an Added one must be showItemNotSaved, so the heart
        // ends unsaved after the error.
        assertEquals("showItemNotSaved", heart.calls.last { it.first.startsWith("showItem") && !it.first.endsWith("Added") }.first)

        // A list kept under another (anonymous) user is refused: the guest's "items removed" dialog.
        savedItem()
        // The item was saved before this sign-in, and the list presenter is attached only after
        // it.
        env.signInAnonymously()
        val list = list()
        // showRemovedDialog's single argument must be false, and the saved items must never be
        // shown.
        assertEquals(listOf(false), list.await("showRemovedDialog"))
        assertFalse(list.shown("showSavedItems"))
    }

    companion object {
        /**
         * The site and colour code used by every saved-item call in this class.
         */
        const val SITE = "app-uk-site"
        const val COLOUR = "500101001"
    }
}
