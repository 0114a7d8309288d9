/*
 * Checks that Logger output reaches the crash reporting library once a FirebaseAppender has been
 * added after Logger.init.
 */
package com.zalmerix.logging.appender

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalmerix.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirebaseAppenderTest {

    @Test
    fun loggedErrorsReachCrashLogging() {
        // Attached as the Application does.
        val context = RuntimeEnvironment.getApplication()
        Logger.init(context, null, emptyList())
        Logger.addAppenders(context, listOf(FirebaseAppender()))
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Baseline sizes of the logs and recorded exceptions, so that entries from before this
        // test are dropped from the checks.
        val logs = crashlytics.logs.size
        val recorded = crashlytics.recordedExceptions.size

        val error = IllegalStateException("boom")
        Logger.d("Bag", "dropped below INFO")
        Logger.i("Bag", "opened")
        Logger.e("Bag", error, "load failed")
        Logger.error("Bag", "no cause")

        // The debug line is left out. Each message is logged as tag and text, with the cause's
        // message appended after an error that has one.
        assertEquals(listOf("Bag opened", "Bag load failed boom", "Bag no cause"), crashlytics.logs.drop(logs))
        val exceptions = crashlytics.recordedExceptions.drop(recorded)
        // Only the two error calls record exceptions: the given throwable itself and, for error
        // without a cause, an exception carrying the logged line.
        assertEquals(2, exceptions.size)
        assertSame(error, exceptions[0])
        assertEquals("Bag no cause", exceptions[1].message)
    }
}
