/*
 * Puts a colour code and a size code into an Intent, writes the Intent to a Parcel and reads it
 * back. It then checks that both codes compare equal after the trip and that the colour code
 * derived from the size code matches. It also checks that the app's label and package resolve.
 */
package com.zalmerix.domain.data.saveditems

import android.app.Application
import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Screens hand product codes on in Intent extras; they must come back whole from a parcel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductCodesParcelTest {

    @Test
    fun codesSurviveAParcelledIntentOfTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // The codes go in through the Serializable overload of putExtra, so they are read back
        // with getSerializableExtra.
        val intent = Intent(app, Application::class.java)
            .putExtra("colour", ColourCode("123456789"))
            .putExtra("size", SizeCode("12345678901"))
        val parcel = Parcel.obtain()
        intent.writeToParcel(parcel, 0)
        // Rewinds to the start of the written data; without this, reading would begin at the end.
        parcel.setDataPosition(0)
        val copy = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()

        assertEquals(ColourCode("123456789"), copy.getSerializableExtra("colour"))
        assertEquals(SizeCode("12345678901"), copy.getSerializableExtra("size"))
        // Here the colour code derived from the 11-digit size code equals that code's first nine
        // digits.
        assertEquals(SavedItemsUtils.fromSizeCode(SizeCode("12345678901")), copy.getSerializableExtra("colour"))
        // The manifest's label resolves from the app's linked resources.
        assertEquals("Shop", app.applicationInfo.loadLabel(app.packageManager).toString())
        // The component keeps the package name of the context it was built from.
        assertEquals("com.tigerspike.newlook", copy.component!!.packageName)
    }
}
