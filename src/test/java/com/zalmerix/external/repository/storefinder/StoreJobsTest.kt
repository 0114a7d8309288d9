/*
 * Checks store search by text and by coordinates, walking directions built the way the app builds
 * its maps client but over the environment's HTTP client and base URL, and the social proof
 * messages for a product.
 */
package com.zalmerix.external.repository.storefinder

import android.app.Application
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.api.DirectionsApi
import com.zalmerix.external.repository.directions.ApiKeyRepository
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreJobsTest {
    private val env = ShopApiEnvironment()

    @After
    fun tearDown() = env.close()

    @Test
    fun storesByTextAndByLocation() {
        val byText = env.stores.searchStores(5, "Stratford").blockingGet()
        // The location search takes its latitude and longitude as strings.
        val near = env.stores.getStoresByLocation(3, "51.515", "-0.142").blockingGet()

        assertEquals(listOf("London Westfield Stratford"), byText.stores.map { it.name })
        assertEquals(listOf("London Oxford Street", "London Westfield Stratford"), near.stores.map { it.name })
        // The first store listed carries seven opening-hours entries.
        assertEquals(7, near.stores.first().openingHours.size)
        // the list by location is kept until the settings change
        assertEquals(near, env.stores.getStoresByLocation(3, "53.48", "-2.24").blockingGet())
    }

    @Test
    fun directionsBetweenTwoPoints() {
        // AppModule.provideMapsRetrofit, pointed at the stand-in
        val maps = Retrofit.Builder().client(env.client).baseUrl(env.apiSpec.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(DirectionsApi::class.java)
        // The repository gets the DirectionsApi built above and a fixed key string, so its
        // requests go through env.client to env.apiSpec.baseUrl.
        val directions = ApiKeyRepository(maps, "maps-key")

        val route = directions.walkingDirections("51.5152,-0.1420", "51.5432,-0.0067").blockingGet()
        assertTrue(route.routes.isNotEmpty())
    }

    @Test
    fun socialProofCountsOtherVisitors() {
        // A first visit by visitor-1 is made only so that the second visitor's messages count it.
        env.socialProof.getProductVisitMessages("visitor-1", "500101001", "en_GB", true).blockingGet()

        val messages = env.socialProof.getProductVisitMessages("visitor-2", "500101001", "en_GB", true).blockingGet()
        val popular = messages.single { it.code == "VIEWED_24H" }
        assertEquals("Popular", popular.title)
        // The VIEWED_24H message, titled Popular, counts visitors other than the one asking, which
        // is one here.
        assertTrue(popular.text.startsWith("1 other person"))
    }
}
