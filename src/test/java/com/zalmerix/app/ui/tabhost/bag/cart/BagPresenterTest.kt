/*
 * Drives BagPresenter through a recording BagView against the ShopApiEnvironment: quantity and
 * size edits, removal of the last entry, and the errors shown when the shop is unreachable or the
 * device is offline. The presenter is built from real services wired to the environment, with
 * trampoline schedulers. User choices reach it through PublishSubjects that the Screen proxy hands
 * out for each Observable-returning view method. What it shows is read back by name with
 * Screen.await. Each test first signs in, fills the bag and attaches the view through openBagWith,
 * then feeds choices and waits for the resulting calls.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import android.app.Application
import com.evdenor.manager.EvdeNorManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.login.biometric.CryptographyManager
import com.zalmerix.app.ui.tabhost.bag.views.ProductInfo
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Collections

/** The bag's rules and error paths through BagPresenter, joined as BagComponent2 joins it, against the shop stand-in (the jobs: BagJobsTest). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BagPresenterTest {
    private val env = ShopApiEnvironment()

    /**
     * Kotlin runs initializers in textual order, so this block runs after env and before the
     * properties below. UserSettingsManager and RemoteConfigImpl are therefore built over these
     * settings.
     */
    init {
        env.settings.setUserSettings(env.settings.userSettings.copy(countryISOCode = "GB", countryName = "United Kingdom",
            website = "uk", language = Language.ENGLISH, appSite = SITE, gender = Gender.FEMALE, isSwipeIntroDone = true))
        // Gives the remote config built below the app's default values.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
    }

    private val userSettings = UserSettingsManager(env.settings, LocaleProviderImpl())
    private val remoteConfig = RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), userSettings)
    private val auth = AuthenticationService(env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline())
    private val push = PushNotificationsManager(remoteConfig, userSettings, env.tokens, env.userDetails,
        env.context.getSharedPreferences("push", 0), Schedulers.trampoline(), EmarsysProvider(env.context as Application, Schedulers.trampoline()),
        ResponsysNotificationProvider(EvdeNorManager.getInstance(env.context)))
    /** A device without biometric sign-in. */
    private val noBiometrics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CryptographyManager::class.java)) { _, _, _ -> false } as CryptographyManager
    /**
     * Both scheduler arguments are trampoline, so the presenter's own steps run on the calling
     * thread. Screen keeps a synchronized list and await polls, so calls arriving from another
     * thread are still seen.
     */
    private val presenter = BagPresenter(BagService(env.bag, auth), env.analytics, env.settings, env.savedItems, env.promoCodes,
        WebUrlBuilder(env.context), userSettings, push, Schedulers.trampoline(), Schedulers.trampoline(), AbTestManager(remoteConfig),
        remoteConfig, noBiometrics, env.tokens)
    private val bag = Screen()

    @After
    fun tearDown() = env.close()

    /** The bag screen: records what it is shown and hands out the user's choices. */
    class Screen {
        val calls: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(mutableListOf())
        val choices = mutableMapOf<String, PublishSubject<Any>>()
        // Each Observable-returning method gets one PublishSubject per method name, created on the
        // first call and reused, so choose pushes into the stream the presenter subscribed to. All
        // other calls are logged and return null.
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BagPresenter.BagView::class.java)) { _, m, args ->
            if (Observable::class.java.isAssignableFrom(m.returnType)) choices.getOrPut(m.name) { PublishSubject.create() }
            else { calls += m.name to (args?.toList() ?: emptyList()); null }
        } as BagPresenter.BagView
        // getValue throws if the presenter never asked for that stream, so a choice can only be
        // made after attachView.
        fun choose(name: String, value: Any) = choices.getValue(name).onNext(value)
        // Polls every 10 ms for up to 5 seconds until at least `times` calls of that name exist,
        // then returns the arguments of the times-th one. For example, await("refreshCart", 2)
        // returns the second refreshCart's arguments even if a third has already arrived. On
        // timeout it fails, listing every call name seen.
        fun await(name: String, times: Int = 1): List<Any?> {
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                // Filtering under the list's own lock stops it racing a call added from another
                // thread.
                val found = synchronized(calls) { calls.filter { it.first == name } }
                if (found.size >= times) return found[times - 1].second
                Thread.sleep(10)
            }
            throw AssertionError("$name not shown; shown: ${calls.map { it.first }}")
        }
        fun shown(name: String) = synchronized(calls) { calls.any { it.first == name } }
    }

    /**
     * Signs in and fills the bag before attaching, so the first showBagItems already carries the
     * added entries. The returned Cart is that call's first argument.
     */
    private fun openBagWith(vararg sizes: String): Cart {
        env.signInAnonymously()
        sizes.forEach { env.bag.addToBag(it, 1).blockingGet() }
        presenter.attachView(bag.view)
        return bag.await("showBagItems")[0] as Cart
    }

    @Test
    fun changeSizeAndQuantityOfAnEntry() {
        val entry = openBagWith(SIZE_10).entries.single()
        // EDIT_QUANTITY keeps the size and sets the quantity to 3, which is read back from the
        // first refreshCart.
        bag.choose("editProductSelection", ProductInfo(entry.entryId, SIZE_10, 3, ProductInfo.EditType.EDIT_QUANTITY))
        assertEquals(listOf(SIZE_10 to 3), (bag.await("refreshCart")[0] as Cart).entries.map { it.selectedSizeProductCode to it.quantity })

        // Size 12 has two left: the bag takes two and says the quantity was reduced.
        bag.choose("editProductSelection", ProductInfo(entry.entryId, SIZE_12, 3, ProductInfo.EditType.EDIT_SIZE))
        // The second refreshCart follows the size change; the first came from the quantity edit
        // above.
        assertEquals(listOf(SIZE_12 to 2), (bag.await("refreshCart", 2)[0] as Cart).entries.map { it.selectedSizeProductCode to it.quantity })
        assertTrue(bag.shown("showReducedQuantityMessage"))
        // After the edit the presenter resets that entry's control, passing the entry id.
        assertEquals(listOf(entry.entryId), bag.await("resetSelection"))
    }

    @Test
    fun removeTheLastEntryShowsTheEmptyBag() {
        val entry = openBagWith(SIZE_10).entries.single()
        // Removing the only entry is awaited through showLoginRequired, and the shop's bag is then
        // checked to be empty.
        bag.choose("removeFromBagSelection", entry)
        bag.await("showLoginRequired")
        assertTrue(env.bag.getBagContents().blockingGet().entries.isEmpty())
    }

    @Test
    fun failuresOfferARetryOnlyWhereItHelps() {
        val entry = openBagWith(SIZE_10).entries.single()
        // From here every shop call fails, while the device still reports a network connection.
        env.server.stop()

        // Connected but unanswered: the general message.
        bag.choose("removeFromBagSelection", entry)
        bag.await("showGenericError")

        // Offline, an edit resets its control and offers no retry; a reload offers one.
        val connectivity = env.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // With no active network the device reports itself offline, which changes the error from
        // the generic one to the retry one.
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(null)
        bag.choose("editProductSelection", ProductInfo(entry.entryId, SIZE_12, 1, ProductInfo.EditType.EDIT_SIZE))
        // false here is the edit's error, which offers no retry; the reload below gives true.
        assertEquals(listOf(false), bag.await("showRetryError"))
        assertEquals(listOf(entry.entryId), bag.await("resetSelection"))
        // A reload is triggered directly, and its error is the second showRetryError.
        presenter.loadBag(bag.view)
        assertEquals(listOf(true), bag.await("showRetryError", 2))
    }

    companion object {
        const val SITE = "app-uk-site"
        const val SIZE_10 = "50010100102"
        const val SIZE_12 = "50010100103"
    }
}
