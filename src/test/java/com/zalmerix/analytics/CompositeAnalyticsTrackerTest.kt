/*
 * These tests check that a single call on the composite AnalyticsManager reaches both the Adobe
 * tracker and the Firebase tracker with the mapped names and data. setUp wires the Adobe tracker
 * around a recording AdobeTracker and a proxy SettingsStore, and the Firebase tracker around the
 * FirebaseAnalytics instance. That instance may already hold events when a test starts, so
 * firebaseSeen marks a position and newFirebaseEvents returns only the events logged after it.
 * Each test then compares adobeCalls, the new Firebase events or the user properties with expected
 * values.
 */
package com.zalmerix.analytics

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.google.firebase.analytics.FirebaseAnalytics
import com.zalmerix.analytics.adobe.AdobeAnalyticsMapper
import com.zalmerix.analytics.adobe.AdobeAnalyticsTracker2
import com.zalmerix.analytics.adobe.AdobeTracker
import com.zalmerix.analytics.firebase.EventAnalyticsTracker
import com.zalmerix.analytics.firebase.FirebaseEventLogger
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.settings.SettingsStore
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The plain Application replaces the manifest's application class, so the app's own startup does
 * not run for these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CompositeAnalyticsTrackerTest {

    /** What reached Adobe: "action" or "state", the name and the context data. */
    private val adobeCalls = mutableListOf<Triple<String, String, Map<String, String>>>()
    /**
     * This is mutable, and the proxy store hands out this same object, so a change made in a test
     * reaches the next tracked call. JUnit creates a fresh instance per test, so the change stays
     * inside that test.
     */
    private val settings = UserSettings(appSite = "app-uk-site")
    private lateinit var firebase: FirebaseAnalytics
    private lateinit var manager: AnalyticsManager
    private var firebaseSeen = 0

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val adobe = object : AdobeTracker {
            // toMap() records a snapshot, so anything the tracker does to its map after the call
            // leaves the recorded entry unchanged.
            override fun trackAction(name: String, map: Map<String, String>) { adobeCalls += Triple("action", name, map.toMap()) }
            override fun trackState(name: String, map: Map<String, String>) { adobeCalls += Triple("state", name, map.toMap()) }
        }
        // The proxy answers only getUserSettings. Every other method gets null, and for a method
        // with a primitive return type that null makes the proxy throw NullPointerException.
        val store = Proxy.newProxyInstance(SettingsStore::class.java.classLoader, arrayOf(SettingsStore::class.java)) { _, method, _ ->
            if (method.name == "getUserSettings") settings else null
        } as SettingsStore
        firebase = FirebaseAnalytics.getInstance(context)
        // This marks how many events were already logged before the test's own calls.
        firebaseSeen = firebase.loggedEvents.size
        // Wired as the app's AnalyticsModule does, with Adobe's SDK call recorded.
        manager = CompositeAnalyticsTracker(
            AdobeAnalyticsTracker2(adobe, context, store, AdobeAnalyticsMapper("5.2.0")),
            EventAnalyticsTracker(FirebaseEventLogger(firebase)))
    }

    /**
     * Returns only the events after the mark, then advances the mark by their count, so each event
     * is returned once. For example, with a mark of 4 and 6 logged events it returns the last 2
     * and moves the mark to 6.
     */
    private fun newFirebaseEvents() = firebase.loggedEvents.drop(firebaseSeen).also { firebaseSeen += it.size }

    /**
     * These are the three global keys every Adobe call is expected to carry. The site comes from
     * settings.appSite, and the version matches the mapper's "5.2.0". The extra pairs are added
     * with +, so a duplicate key overrides the base value.
     */
    private fun base(vararg pairs: Pair<String, String>) = mapOf(
        "nlapp.global.channel" to "App", "nlapp.global.appVersion" to "Android 5.2.0",
        "nlapp.global.site" to "app-uk-site") + pairs

    @Test
    fun bagPageViewReachesAdobeAsStateAndFirebaseAsViewCart() {
        // The bag page view becomes an Adobe state, not an action, with page type "bag:app", the
        // campaign and the events "scView, event38". Firebase receives a single view_cart.
        manager.trackBagPageView(PageViewAnalyticsModel(pageName = "bag", campaignName = "spring"))

        assertEquals(listOf(Triple("state", "bag", base("nlapp.page.type" to "bag:app",
            "nlapp.push.campaign" to "spring", "&&events" to "scView, event38"))), adobeCalls)
        assertEquals(listOf("view_cart"), newFirebaseEvents().map { it.first })
    }

    @Test
    fun addToBagReachesBothWithTheMappedProduct() {
        // The positional arguments give the add type, quantity "2", price text "£10.00", product
        // id, a flag and the origin. The Adobe products string below is built from the quantity
        // and price text.
        val model = BagAnalyticsModel("saved items", "2", "£10.00", "P1", false, "Saved_Items").apply {
            category = "dresses"; itemName = "Dress"; price = 10.0; discount = 9.999; currency = "GBP"
        }
        manager.trackAddToBag(model)

        assertEquals(listOf(Triple("action", "basket add", base("nlapp.page.type" to "saved items:app",
            "nlapp.global.basketAddType" to "saved items", "&&products" to ";P1;;;event20=2|event21=£10.00;",
            "&&events" to "scAdd, event20, event21"))), adobeCalls)
        val event = newFirebaseEvents().single()
        val bundle = event.second
        assertEquals("add_to_cart", event.first)
        assertEquals(listOf("P1", "Dress", "dresses", "Saved_Items", "GBP"),
            listOf("item_id", "item_name", "item_category", "origin", "currency").map { bundle.getString(it) })
        // The delta of 0.0 requires the Firebase value to be exactly the price of 10.0.
        assertEquals(10.0, bundle.getDouble("value"), 0.0)
    }

    @Test
    fun mapperRulesForListsSavedItemsAndSite() {
        // An empty category is a search result listing, and Firebase gets no item list.
        manager.trackPLP(PLPAnalyticsModel(category = "", viewMode = "grid"))
        // The first listing maps to "search results" and the second to its category. Only the
        // second produces a Firebase view_item_list, whose item_category is "dresses".
        manager.trackPLP(PLPAnalyticsModel(category = "dresses", viewMode = "list"))
        assertEquals(listOf("product list page search results grid", "product list page dresses list"),
            adobeCalls.map { it.second })
        // The page type is capitalised, unlike the action names, and carries the view mode.
        assertEquals("Product List Page list:app", adobeCalls[1].third["nlapp.page.type"])
        val lists = newFirebaseEvents()
        assertEquals(listOf("view_item_list" to "dresses"), lists.map { it.first to it.second.getString("item_category") })

        // Add and removal differ in action name, key and event; removal goes to Adobe only.
        adobeCalls.clear()
        // Adding saved items uses the key wishlistAddType and event90, while removing uses
        // wishlistRemoveType and event91. Only the add reaches Firebase.
        manager.trackAddToSavedItems(ProductAnalyticModel(true, "pdp", productId = "P1"))
        manager.trackRemoveFromSavedItems(ProductAnalyticModel(false, "saved items", productId = "P2"))
        assertEquals(listOf("wishlist add", "wishlist remove"), adobeCalls.map { it.second })
        assertEquals(listOf("pdp", ";P1;;;event90;", "event90"),
            listOf("nlapp.list.wishlistAddType", "&&products", "&&events").map { adobeCalls[0].third[it] })
        assertEquals(listOf("saved items", ";P2;;;event91;", "event91"),
            listOf("nlapp.list.wishlistRemoveType", "&&products", "&&events").map { adobeCalls[1].third[it] })
        assertEquals(listOf("add_to_wishlist"), newFirebaseEvents().map { it.first })

        // Without a site the key is left out.
        settings.appSite = null
        manager.trackEditBagSize()
        assertEquals(null, adobeCalls.last().third["nlapp.global.site"])
    }

    @Test
    fun userPropertiesAndSearchTerms() {
        // Registration sets account_state to "registered" and logs sign_up, and signing out resets
        // account_state to "guest".
        manager.trackRegistrationComplete()
        assertEquals("registered", firebase.userProperties["account_state"])
        manager.trackSignOut()
        assertEquals("guest", firebase.userProperties["account_state"])
        manager.trackAccessibilityState(AnalyticsStates.Companion.ToggleState.ENABLED)
        manager.track(SavedItemTrackingModel(3, 19.999, "GBP"))
        // The wishlist value 19.999 is stored as "20.0", and the count and currency become text
        // properties.
        assertEquals(listOf("enabled", "3", "20.0", "GBP"),
            listOf("accessibility", "wishlist_count", "wishlist_value", "wishlist_currency").map { firebase.userProperties[it] })

        // The empty search term logs nothing, so the only search event is the one for "red dress".
        // None of these calls reach Adobe.
        manager.trackSearch("")
        manager.trackSearch("red dress")
        val events = newFirebaseEvents()
        assertEquals(listOf("sign_up", "view_search_results"), events.map { it.first })
        assertEquals("red dress", events[1].second.getString("search_term"))
        assertEquals(emptyList<Any>(), adobeCalls)
    }
}
