/*
 * Runs StoreFinderPresenter over the environment's repositories, a GoogleLocationProvider on a
 * Robolectric activity, and a dynamic proxy standing in for its view. Searches subscribe on the io
 * scheduler, so view calls can arrive on background threads; the shared maps and lists are guarded
 * by locks, and waitFor polls while running the main looper. The proxy hands out one
 * PublishSubject per Observable-returning view method, runs runAfterPermission callbacks at once
 * and records every other call by name with its arguments. Tests call attach first, push screen
 * events with emit and read what the screen was told through args; after each test the view is
 * detached and the environment closed.
 */
package com.zalmerix.app.ui.storefinder

import android.Manifest
import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.location.GoogleLocationProvider
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemMapper
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemModel
import com.zalmerix.domain.data.route.EmptyMapRoute
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreListInfo
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.api.DirectionsApi
import com.zalmerix.external.common.LocaleProviderImpl
import com.zalmerix.external.repository.directions.ApiKeyRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import java.util.Collections

/**
 * The rules under the store finder screen: the presenter over the app's repositories, location and
 * directions against the shop stand-in; the screen is a recording view.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StoreFinderPresenterTest {

    private val env = ShopApiEnvironment()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val location = GoogleLocationProvider(WeakReference(activity), env.settings)
    /**
     * Searches run on the io scheduler and results are handled on trampoline, on whichever thread
     * delivers them.
     */
    private val presenter = StoreFinderPresenter(
        env.stores,
        ApiKeyRepository(env.api<DirectionsApi>(), "key"),
        env.locationHistory,
        location,
        UserSettingsManager(env.settings, LocaleProviderImpl()),
        env.analytics,
        LocationHistoryItemMapper(),
        Schedulers.io(),
        Schedulers.trampoline())

    /** The screen: its event streams are subjects, and every other call is recorded. */
    private val events = mutableMapOf<String, PublishSubject<Any>>()
    /**
     * The lock is needed because the presenter can call the view from io threads while the test
     * thread reads.
     */
    private val calls: MutableList<Pair<String, List<Any?>>> = Collections.synchronizedList(mutableListOf())
    /**
     * Each view method call lands in this handler, and what it returns is what the presenter
     * receives.
     */
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StoreFinderPresenter.StoreFinderView::class.java)) { _, method, args ->
        when {
            // getOrPut gives a method the same subject on every call, so the presenter's
            // subscription and the test's emit use one stream.
            method.returnType == Observable::class.java -> synchronized(events) { events.getOrPut(method.name) { PublishSubject.create() } }
            // The permission callback runs at once, so the presenter always proceeds as if
            // permission were given.
            method.name == "runAfterPermission" -> (args[0] as () -> Unit)()
            else -> calls.add(method.name to (args?.toList() ?: emptyList()))
        }
        // Observable methods get their subject and every other method gets null.
        null.takeIf { method.returnType != Observable::class.java } ?: events[method.name]
    } as StoreFinderPresenter.StoreFinderView

    @After
    fun close() {
        presenter.detachView()
        env.close()
    }

    /**
     * getValue throws if the presenter never asked for that stream, which happens when attach was
     * not called first.
     */
    private fun emit(stream: String, value: Any) = synchronized(events) { events.getValue(stream) }.onNext(value)

    /**
     * The presenter subscribes its searches on the io scheduler; the screen's events wait until
     * those streams listen (each merges a screen stream with the presenter's own).
     */
    private fun attach() {
        presenter.attachView(view)
        // Events emitted before the presenter subscribes would be lost, since a PublishSubject
        // does not replay.
        waitFor {
            synchronized(events) { listOf("onRecentSearchClicked", "onStoreDetailsClick", "onSearchAroundUserLocation").map { events.getValue(it) } }
                .all { it.hasObservers() }
        }
        Thread.sleep(20)
    }

    /**
     * Returns a copy taken under the lock, in call order, so later calls from other threads cannot
     * change it while the test reads.
     */
    private fun args(name: String) = synchronized(calls) { calls.filter { it.first == name }.map { it.second } }

    /**
     * Polls for up to 15 seconds, running the main looper and sleeping 10 ms each round; the final
     * check runs once more, so a condition met on the last round still passes, and a timeout
     * prints the names of every view call so far.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out; the screen was told: " + synchronized(calls) { calls.map { it.first } }, condition())
    }

    /** The device is in Manchester, with location on and allowed. */
    private fun locatedInManchester() {
        // Fine location is granted, GPS enabled and a fix simulated, so the provider has a
        // location to give; the time is set to now.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = activity.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 53.4808
            longitude = -2.2426
            time = System.currentTimeMillis()
        })
    }

    /**
     * The first argument of each displayStoreInfoList call, in call order.
     */
    private fun lists() = args("displayStoreInfoList").map { it[0] as StoreListInfo }

    @Test
    fun aTermSearchListsStoresWithoutDistancesAndRemembersTheTerm() {
        attach()

        // The empty term goes first; the list counts below reach 1, 2 and 3 only through the three
        // non-empty terms.
        emit("onSearchTermStoreEntered", "")
        emit("onSearchTermStoreEntered", "london")
        waitFor { lists().isNotEmpty() }
        Thread.sleep(5)
        emit("onSearchTermStoreEntered", "manchester")
        waitFor { lists().size == 2 }
        emit("onSearchTermStoreEntered", "london")
        waitFor { lists().size == 3 }

        // The first list is the answer to the first "london" search.
        val london = lists()[0].stores
        assertEquals(listOf("London Oxford Street", "London Westfield Stratford"), london.map { it.name })
        // A term search has no device location, so both distance fields stay empty.
        assertTrue(london.all { it.distanceMiles.isEmpty() && it.distanceKM.isEmpty() })
        // Clicking the search field makes the presenter show the recent searches.
        emit("onSearchTermStoreClicked", Unit)
        waitFor { args("displayRecentSearchView").isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val recent = args("displayRecentSearchView").last()[0] as List<LocationHistoryItemModel>
        // each term once, newest first; the empty submission is neither searched nor kept
        assertEquals(listOf("manchester", "london"), recent.map { it.query })
    }

    @Test
    fun aFailedSearchShowsTheFailureAndTheNextSearchStillRuns() {
        attach()

        // A term of only spaces ends in onSearchAroundUserLocationFailed, and the search after it
        // still gives results.
        emit("onSearchTermStoreEntered", "   ")
        waitFor { args("onSearchAroundUserLocationFailed").isNotEmpty() }
        emit("onSearchTermStoreEntered", "manchester")

        waitFor { lists().isNotEmpty() }
        assertEquals(listOf("Manchester Arndale"), lists()[0].stores.map { it.name })
        // The failure does not show as a network error.
        assertEquals(0, args("displayNetworkError").size)
    }

    @Test
    fun storeDetailsCarryARouteForEachTravelModeOnlyWhenTheDeviceIsLocated() {
        attach()
        emit("onSearchTermStoreEntered", "manchester")
        waitFor { lists().isNotEmpty() }
        val store: StoreInfo = lists()[0].stores[0]

        emit("onStoreDetailsClick", store)
        waitFor { args("displayStoreDetails").isNotEmpty() }
        @Suppress("UNCHECKED_CAST")
        val unlocated = args("displayStoreDetails")[0][0] as Pair<StoreInfo, List<MapRoute>>
        assertEquals(emptyList<MapRoute>(), unlocated.second)

        // After the device is located, a second click on the same store brings routes.
        locatedInManchester()
        emit("onStoreDetailsClick", store)
        waitFor { args("displayStoreDetails").size == 2 }

        @Suppress("UNCHECKED_CAST")
        val located = args("displayStoreDetails")[1][0] as Pair<StoreInfo, List<MapRoute>>
        assertEquals("Manchester Arndale", located.first.name)
        // Three routes, none of them empty, as the test name's one-per-travel-mode says; the last
        // step of the first route's first leg must end at latitude 53.4831 to within 1e-4.
        assertEquals(3, located.second.size)
        assertTrue(located.second.none { it is EmptyMapRoute })
        assertEquals(53.4831, located.second[0].routes[0].legs[0].steps.last().end_location.lat, 1e-4)
    }
}
