/*
 * Checks that CategoriesPresenter shows its error when asked for a label the ShopApiEnvironment
 * does not know. The view is a RecordingView over CategoriesView. The test pushes the label into
 * the stream named categoryLabelUpdateSubject and expects exactly one showError.
 */
package com.zalmerix.app.ui.tabhost.categories

import android.app.Application
import com.zalmerix.app.ui.RecordingView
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
class CategoriesJobsTest {
    private val env = ShopApiEnvironment()
    private val recorder = RecordingView(CategoriesPresenter.CategoriesView::class.java)

    @After
    fun tearDown() = env.close()

    @Test
    fun anUnknownLabelShowsTheError() {
        CategoriesPresenter(env.categories, Schedulers.trampoline(), Schedulers.trampoline()).attachView(recorder.view)
        recorder.stream("categoryLabelUpdateSubject").onNext("no-such-category")
        // awaitAll must find exactly one showError call.
        assertEquals(1, recorder.awaitAll("showError").size)
    }
}
