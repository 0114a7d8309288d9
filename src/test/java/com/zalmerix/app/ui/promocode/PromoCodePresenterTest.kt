package com.zalmerix.app.ui.promocode

import android.app.Application
import com.zalmerix.external.ShopApiEnvironment
import io.reactivex.Observable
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
class PromoCodePresenterTest {
    private val env = ShopApiEnvironment().apply { signInAnonymously() }

    @After
    fun tearDown() = env.close()

    @Test
    fun aKnownCodeIsAddedToTheCartAndAnUnknownOneIsRefused() {
        env.bag.addToBag("50010100102", 2).blockingGet()
        val screen = Screen()
        PromoCodePresenter(env.promoCodes, env.analytics, Schedulers.trampoline(), Schedulers.trampoline()).attachView(screen)

        screen.codes.onNext("NOSUCHCODE")
        screen.awaitCalls(4)
        screen.codes.onNext("SAVE10")
        screen.awaitCalls(8)

        assertEquals(listOf("keyboard", "loading", "hide", "invalid", "keyboard", "loading", "hide", "added"), screen.calls)
        assertEquals(listOf("SAVE10"), env.bag.getBagContents().blockingGet().coupons.map { it.couponCode })
    }

    class Screen : PromoCodePresenter.PromoCodeView {
        val codes = PublishSubject.create<String>()
        val calls: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        // The repository answers on its own IO thread.
        fun awaitCalls(n: Int) {
            val end = System.currentTimeMillis() + 5000
            while (calls.size < n && System.currentTimeMillis() < end) Thread.sleep(10)
        }
        override fun onPromoCodeClicked(): Observable<String> = codes
        override fun onPromoCodeAdded() { calls += "added" }
        override fun showLoading() { calls += "loading" }
        override fun hideLoading() { calls += "hide" }
        override fun hideKeyboard() { calls += "keyboard" }
        override fun showUnknownError() { calls += "unknown" }
        override fun showNetworkError() { calls += "network" }
        override fun showInvalidCouponError() { calls += "invalid" }
        override fun showAddPromoCodeError() { calls += "server" }
    }
}
