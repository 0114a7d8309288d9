package com.zalmerix.app.ui.visualsearch

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.tigerspike.newlook.R
import com.zalmerix.app.AppHost
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import it.dralefen.sdk.Dralefen
import it.dralefen.sdk.DralefenLensView
import it.dralefen.sdk.internal.DralefenCameraPreview
import it.dralefen.sdk.internal.DralefenDebugServerConfigHelper
import it.dralefen.sdk.internal.ShadowCameraSurfaceView
import it.dralefen.sdk.internal.lens.ShadowNv21YuvImage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCamera

/** Visual search as the user reaches it: the explore tab's camera icon, the camera screen, the SDK's screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNv21YuvImage::class, ShadowCameraSurfaceView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VisualSearchJobsTest {
    companion object {
        @BeforeClass @JvmStatic fun host() = AppHost.start()
        @AfterClass @JvmStatic fun stopHost() = AppHost.stop()
    }

    /** The explore tab with the user's consent to the SDK's privacy policy given. */
    private fun exploreTab(): TabHostActivity {
        AppHost.installProviders()
        AppHost.onboarded()
        // the SDK's core tests leave their own (stopped) server set in this process
        DralefenDebugServerConfigHelper.getInstance().setServerConfig(null)
        Dralefen.getInstance(AppHost.app).gdprComplianceManager.setUserConsented(true)
        return AppHost.launch(TabHostActivity::class.java,
            Intent(AppHost.app, TabHostActivity::class.java).putExtra("tabIndex", "MAIN_EXPLORE_FRAGMENT"))
    }

    /** A back camera, as the device has one. */
    private fun installCamera() {
        shadowOf(AppHost.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
    }

    @Test
    fun openVisualSearchFromTheExploreTab() {
        val tabs = exploreTab()
        val camera = tabs.findViewById<View>(R.id.visual_search_camera_icon)
        assertEquals(View.VISIBLE, camera.visibility)
        camera.performClick()
        AppHost.settle()

        // no camera permission yet: the app's explainer comes first
        val explainer = AppHost.launch(VisualSearchCameraActivity::class.java, shadowOf(tabs).nextStartedActivity)
        explainer.findViewById<View>(R.id.cameraPermissionAllow).performClick()
        val request = shadowOf(explainer).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        explainer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        AppHost.settle()

        val sdk = AppHost.launch(VisualSearchActivity::class.java, shadowOf(explainer).nextStartedActivity)
        assertNotNull(sdk.session)
        assertEquals(View.VISIBLE, sdk.findViewById<View>(R.id.dralefen_dralefenLensView).visibility)
    }

    @Test
    fun anImageSearchWithSeveralHitsOpensTheProductList() {
        installCamera()
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        val tabs = exploreTab()
        tabs.findViewById<View>(R.id.visual_search_camera_icon).performClick()
        AppHost.settle()
        val sdk = AppHost.launch(VisualSearchActivity::class.java, shadowOf(tabs).nextStartedActivity)

        // a red frame in the camera, then a tap on it
        val lens = sdk.findViewById<DralefenLensView>(R.id.dralefen_dralefenLensView)
        val preview = DralefenLensView::class.java.getDeclaredField("cameraPreview").apply { isAccessible = true }.get(lens) as DralefenCameraPreview
        val device = DralefenCameraPreview::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(preview) as Camera
        val w = preview.previewWidth
        val h = preview.previewHeight
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 81.toByte() else if ((it - w * h) % 2 == 0) 212.toByte() else 104.toByte() }
        shadowOf(device).invokePreviewCallback(frame)
        val now = SystemClock.uptimeMillis()
        lens.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w / 2f, h / 2f, 0))
        lens.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, w / 2f, h / 2f, 0))
        repeat(4) { AppHost.settle() }

        val list = shadowOf(sdk).nextStartedActivity
        assertEquals(TabHostActivity::class.java.name, list.component?.className)
        val products = list.getParcelableExtra<VisualSearchProducts>("VisualSearchData")!!.products
        assertEquals(listOf(101, 102, 103), products.map { it.Code })
        val shown = AppHost.launch(TabHostActivity::class.java, list)
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.fragment_container).visibility)
    }
}
