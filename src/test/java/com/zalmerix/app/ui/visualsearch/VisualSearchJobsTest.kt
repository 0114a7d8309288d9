package com.zalmerix.app.ui.visualsearch

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.hardware.Camera
import android.os.AsyncTask
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.Code128Writer
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.productdetail.ProductDetailActivity
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import it.dralefen.sdk.Dralefen
import it.dralefen.sdk.DralefenLensView
import it.dralefen.sdk.internal.DralefenCameraPreview
import it.dralefen.sdk.internal.DralefenDebugServerConfigHelper
import it.dralefen.sdk.internal.DralefenTappableThumbnailPreviewActivity
import it.dralefen.sdk.internal.SharedInstanceManager
import it.dralefen.sdk.internal.ShadowCameraSurfaceView
import it.dralefen.sdk.internal.lens.ShadowNv21YuvImage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.util.concurrent.Executor

/** Visual search as the user reaches it: the explore tab's icons, the camera screen, the SDK's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNv21YuvImage::class, ShadowCameraSurfaceView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisualSearchJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /** A new process: the SDK's instances that an earlier test left in this JVM go, and with them its stored consent. */
    @Before
    fun newProcess() {
        listOf(Dralefen::class.java, SharedInstanceManager::class.java).forEach {
            it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // the SDK's core tests leave their own (stopped) server set in this process
        DralefenDebugServerConfigHelper.getInstance().setServerConfig(null)
    }

    /** The device's background work held back, as on a slow device, until the test lets it run. */
    private class SlowDevice : Executor {
        private val held = mutableListOf<Runnable>()
        init { ShadowPausedAsyncTask.overrideExecutor(this) }
        @Synchronized override fun execute(command: Runnable) { held.add(command) }
        /** Runs the work held so far; later work is held again. */
        @Synchronized fun runHeld() { held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute); held.clear() }
        fun done() { ShadowPausedAsyncTask.overrideExecutor(null); runHeld() }
    }

    /** A tap on a view that the user sees. */
    private fun tap(view: View) {
        assertTrue(view.isShown)
        view.performClick()
    }

    private fun exploreTab(): TabHostActivity {
        AppHost.installProviders()
        AppHost.onboarded()
        return AppHost.launch(TabHostActivity::class.java,
            Intent(AppHost.app, TabHostActivity::class.java).putExtra("tabIndex", "MAIN_EXPLORE_FRAGMENT"))
    }

    /** The SDK's screen from one of the explore tab's icons, with a back camera allowed, after agreeing to its privacy policy. */
    private fun sdkScreen(icon: Int): ActivityController<VisualSearchActivity> {
        shadowOf(AppHost.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        val tabs = exploreTab()
        tap(tabs.findViewById(icon))
        AppHost.settle()
        val sdk = Robolectric.buildActivity(VisualSearchActivity::class.java, shadowOf(tabs).nextStartedActivity).setup()
        AppHost.settle()
        tap(sdk.get().findViewById(R.id.dralefenPrivacyPolicyConsent_textView_callToAction))
        AppHost.settle()
        return sdk
    }

    private fun lensOf(sdk: VisualSearchActivity) = sdk.findViewById<DralefenLensView>(R.id.dralefen_dralefenLensView)

    private fun previewOf(lens: DralefenLensView) =
        DralefenLensView::class.java.getDeclaredField("cameraPreview").apply { isAccessible = true }.get(lens) as DralefenCameraPreview

    /** The camera hands the lens a preview frame (NV21), as the device's camera does. */
    private fun showFrame(lens: DralefenLensView, frame: ByteArray) {
        val preview = previewOf(lens)
        val device = DralefenCameraPreview::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(preview) as Camera
        shadowOf(device).invokePreviewCallback(frame)
    }

    @Test
    fun theSdkScreenAsksForConsentToThePrivacyPolicyOfItsConfig() {
        val tabs = exploreTab()
        tap(tabs.findViewById(R.id.visual_search_camera_icon))
        AppHost.settle()

        // no camera permission yet: the app's explainer comes first
        val explainer = AppHost.launch(VisualSearchCameraActivity::class.java, shadowOf(tabs).nextStartedActivity)
        tap(explainer.findViewById(R.id.cameraPermissionAllow))
        val request = shadowOf(explainer).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        explainer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        AppHost.settle()
        val sdkIntent = shadowOf(explainer).nextStartedActivity

        // the stand-in's policy, and no session before the user agrees; declining closes the screen
        val declined = AppHost.launch(VisualSearchActivity::class.java, Intent(sdkIntent))
        val title = declined.findViewById<TextView>(R.id.dralefenPrivacyPolicy_textView_title)
        assertTrue(title.isShown)
        assertEquals("Your privacy", title.text.toString())
        val agree = declined.findViewById<TextView>(R.id.dralefenPrivacyPolicyConsent_textView_callToAction)
        assertTrue(agree.isShown)
        assertEquals("Agree", agree.text.toString())
        assertNull(declined.session)
        tap(declined.findViewById(R.id.dralefenPrivacyPolicy_textView_decline))
        assertTrue(declined.isFinishing)

        // agreeing opens the session and the camera
        val agreed = AppHost.launch(VisualSearchActivity::class.java, Intent(sdkIntent))
        tap(agreed.findViewById(R.id.dralefenPrivacyPolicyConsent_textView_callToAction))
        AppHost.settle()
        assertNotNull(agreed.session)
        assertTrue(agreed.findViewById<View>(R.id.dralefen_dralefenLensView).isShown)

        // consent is asked once
        val again = AppHost.launch(VisualSearchActivity::class.java, Intent(sdkIntent))
        assertNotNull(again.session)
        assertNull(again.findViewById<View>(R.id.dralefenPrivacyPolicy_textView_title))
    }

    @Test
    fun anImageSearchShowsTheLoadingLayerThenListsTheShopProductsItFound() {
        val sdk = sdkScreen(R.id.visual_search_camera_icon).get()

        // a red frame in the camera, then a tap on it; the frame's upload waits until the loading layer is seen
        showColour(sdk, 81, 212, 104)
        val device = SlowDevice()
        tapCentre(sdk)
        AppHost.settle()

        val loading = sdk.findViewById<TextView>(R.id.dralefenAutoshowLoadingLayer_textView_title)
        assertTrue(loading.isShown)
        assertEquals("Analyzing", loading.text.toString())
        val thumbnail = sdk.findViewById<ImageView>(R.id.dralefenTappableThumbnail)
        assertNotNull(thumbnail.drawable)

        // the query's thumbnail opens its preview, a screen of the manifest, which the results close again
        tap(thumbnail)
        val thumbnailPreview = shadowOf(sdk).nextStartedActivity
        assertNotNull(AppHost.app.packageManager.resolveActivity(thumbnailPreview, 0))
        AppHost.launch(DralefenTappableThumbnailPreviewActivity::class.java, thumbnailPreview)

        device.done()
        repeat(4) { AppHost.settle() }
        val list = shadowOf(sdk).nextStartedActivity
        assertEquals(TabHostActivity::class.java.name, list.component?.className)
        val products = list.getParcelableExtra<VisualSearchProducts>("VisualSearchData")!!.products
        assertEquals(listOf("Ribbed Vest Top", "Check Overshirt", "Leather Chelsea Boots"), products.map { it.Name })
        val shown = AppHost.launch(TabHostActivity::class.java, list)
        assertTrue(shown.findViewById<View>(R.id.fragment_container).isShown)
        // the first card shows its product's picture, the shop's own: the vest top's is red
        val picture = shown.findViewById<RecyclerView>(R.id.productRecyclerView).findViewById<ImageView>(R.id.image)
        val loaded = { (picture.drawable as? TransitionDrawable)?.getDrawable(1) ?: picture.drawable }
        repeat(20) { if (loaded() !is BitmapDrawable) AppHost.settle(1) }
        val bitmap = (loaded() as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#C0392B"), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
    }

    /** A frame of one colour (NV21: luma, then interleaved V and U) in the camera. */
    private fun showColour(sdk: VisualSearchActivity, y: Int, v: Int, u: Int) {
        val preview = previewOf(lensOf(sdk))
        val w = preview.previewWidth
        val h = preview.previewHeight
        showFrame(lensOf(sdk), ByteArray(w * h * 3 / 2) { if (it < w * h) y.toByte() else if ((it - w * h) % 2 == 0) v.toByte() else u.toByte() })
    }

    /** A tap on the middle of the camera's picture. */
    private fun tapCentre(sdk: VisualSearchActivity) {
        val lens = lensOf(sdk)
        val preview = previewOf(lens)
        val now = SystemClock.uptimeMillis()
        lens.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, preview.previewWidth / 2f, preview.previewHeight / 2f, 0))
        lens.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, preview.previewWidth / 2f, preview.previewHeight / 2f, 0))
    }

    /** A frame of one colour in the camera, then a tap on it; the list the results open. */
    private fun searchColour(sdk: VisualSearchActivity, y: Int, v: Int, u: Int): Intent {
        showColour(sdk, y, v, u)
        tapCentre(sdk)
        repeat(6) { AppHost.settle() }
        return shadowOf(sdk).nextStartedActivity
    }

    @Test
    fun twoImageSearchesFromOneSdkScreenListTheirResultsAndBothStandInTheHistory() {
        val screen = sdkScreen(R.id.visual_search_camera_icon)
        val sdk = screen.get()
        /** The results' list, shown over the SDK's screen; back, and back again, to the SDK's screen. */
        val results = { list: Intent ->
            screen.pause()
            val shown = Robolectric.buildActivity(TabHostActivity::class.java, list).setup()
            AppHost.settle()
            screen.stop()
            shown.get().onBackPressed()
            shown.get().onBackPressed()
            AppHost.settle()
            screen.restart().start().resume()
            shown.pause().stop().destroy()
            AppHost.settle()
            list.getParcelableExtra<VisualSearchProducts>("VisualSearchData")!!.products.map { it.Name }
        }

        assertEquals(listOf("Ribbed Vest Top", "Check Overshirt", "Leather Chelsea Boots"), results(searchColour(sdk, 81, 212, 104)))
        // then a blue frame
        assertEquals(listOf("Oxford Shirt", "Leather Chelsea Boots", "Jersey T-Shirt Dress"), results(searchColour(sdk, 102, 101, 160)))

        tap(sdk.findViewById(R.id.dralefen_imageView_history))
        AppHost.settle()
        val history = sdk.findViewById<RecyclerView>(R.id.dralefenSearchHistoryLayer_recyclerView)
        val labels = (0 until history.childCount).mapNotNull {
            history.getChildAt(it).findViewById<TextView>(R.id.dralefenSearchHistoryListItemHistoricSearch_textView_label)?.text?.toString()
        }
        assertEquals(listOf("Oxford Shirt", "Ribbed Vest Top"), labels)
    }

    @Test
    fun anInterruptedCameraPermissionRequestLeavesTheCameraScreenAsking() {
        shadowOf(AppHost.app).denyPermissions(Manifest.permission.CAMERA)
        val tabs = exploreTab()
        tap(tabs.findViewById(R.id.visual_search_camera_icon))
        AppHost.settle()
        val camera = Robolectric.buildActivity(VisualSearchCameraActivity::class.java, shadowOf(tabs).nextStartedActivity).setup().get()
        tap(camera.findViewById(R.id.cameraPermissionAllow))

        // the system ends the request unanswered, with empty arrays, as a device does when the request is interrupted
        camera.onRequestPermissionsResult(camera.permissionRequestCode, emptyArray(), IntArray(0))

        assertFalse(camera.isFinishing)
        assertTrue(camera.findViewById<View>(R.id.cameraPermissionAllow).isShown)
    }

    @Test
    fun aBarcodeOfAShopProductOpensItsProductPage() {
        val sdk = sdkScreen(R.id.visual_search_barcode_icon).get()
        val lens = lensOf(sdk)
        val preview = previewOf(lens)

        // the barcode of the red vest top's code in the camera; its search outlasts the way into the loading layer, as on a device
        val w = preview.previewWidth
        val h = preview.previewHeight
        val bars = Code128Writer().encode("500201003", BarcodeFormat.CODE_128, w, h)
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) (if (bars.get(it % w, it / w)) 16 else 235).toByte() else 128.toByte() }
        val device = SlowDevice()
        showFrame(lens, frame)
        device.runHeld()
        repeat(10) { if (sdk.findViewById<View>(R.id.dralefenAutoshowLoadingLayer_textView_title)?.isShown != true) AppHost.settle() }
        device.done()
        repeat(4) { AppHost.settle() }

        // a single hit: the app's product page for its code
        val page = shadowOf(sdk).nextStartedActivity
        assertEquals(ProductDetailActivity::class.java.name, page.component?.className)
        val product = AppHost.launch(ProductDetailActivity::class.java, page)
        // the page shows its details once the gallery's first image is in
        val name = product.findViewById<TextView>(R.id.pdp_name)
        repeat(20) { if (!name.isShown) AppHost.settle(1) }
        assertTrue(name.isShown)
        assertEquals("Ribbed Vest Top", name.text.toString())
    }
}
