/*
 * Builds a SlidingImageView on its own inside a plain Activity and checks it without the rest of
 * the app, since the config sets the platform Application. Each test calls setupViewPager before
 * setGallery, and setGallery can be called again to replace the images. The first test counts
 * pager pages and indicator tabs as the image list changes. The second builds multi-finger
 * MotionEvents with the touch helper to pinch the first page, then reads the ImageView's matrix
 * scale against getCenterCropScale and checks paging and the pager container's children as the
 * gesture starts and ends.
 */
package com.zalmerix.app.ui.productdetail.images

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MotionEvent.PointerCoords
import android.view.MotionEvent.PointerProperties
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.tigerspike.newlook.R
import com.zalmerix.domain.data.saveditems.GalleryItem
import kotlinx.android.synthetic.main.sliding_image_view.view.images_indicator
import kotlinx.android.synthetic.main.sliding_image_view.view.images_pager
import kotlinx.android.synthetic.main.sliding_image_view.view.pager_container
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/** Product gallery: pages and dots per image, and pinch zoom on a page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GalleryTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity and gallery.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val gallery = SlidingImageView(activity, Robolectric.buildAttributeSet().build())

    init {
        // A fixed 1080 by 1620 size lets layout give the pager and its pages real dimensions.
        activity.setContentView(gallery, ViewGroup.LayoutParams(1080, 1620))
        // Running the main looper's queue lets layout and posted tasks finish before any test
        // starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun galleryShowsAPagePerImageAndDotsOnlyForSeveral() {
        gallery.setupViewPager()
        gallery.setGallery(listOf(GalleryItem("//img/a.jpg", false, true), GalleryItem("//img/b.jpg", false), GalleryItem("//img/c.jpg", false)))
        assertEquals(3, gallery.images_pager.adapter!!.count)
        assertEquals(3, gallery.images_indicator.tabCount)
        assertEquals(View.VISIBLE, gallery.images_indicator.visibility)

        // With one image the pager still has one page, but the indicator is hidden.
        gallery.setGallery(listOf(GalleryItem("//img/a.jpg", false, true)))
        assertEquals(1, gallery.images_pager.adapter!!.count)
        assertEquals(View.GONE, gallery.images_indicator.visibility)
    }

    @Test
    fun pinchZoomsThePageStopsPagingAndLiftingRestores() {
        gallery.setupViewPager()
        gallery.setGallery(listOf(GalleryItem("//img/a.jpg", false, true), GalleryItem("//img/b.jpg", false)))
        // The looper must run here so the pager creates its page views before getChildAt(0) reads
        // them.
        shadowOf(Looper.getMainLooper()).idle()
        val page = gallery.images_pager.getChildAt(0)
        val image = page.findViewById<ImageView>(R.id.imageView)
        // A 200 by 300 bitmap gives the image a known size, so the centre-crop scale and the
        // zoomed scale are defined.
        image.setImageDrawable(BitmapDrawable(activity.resources, Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)))

        // The first finger goes down at (400, 800) and the second at (600, 800), a span of 200;
        // moving them to 300 and 700 makes the span 400, a ratio of 2.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400f to 800f))
        // ACTION_POINTER_DOWN is combined with pointer index 1 shifted into the action's index
        // bits, so the event says the second finger went down.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400f to 800f, 600f to 800f))
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300f to 800f, 700f to 800f))
        val zoomed = FloatArray(9).also { image.imageMatrix.getValues(it) }
        assertEquals(2 * getCenterCropScale(image), zoomed[0], 0.01f) // the fingers twice as far apart
        assertFalse(gallery.images_pager.pagingEnabled)
        assertTrue(gallery.pager_container.childCount > 1) // the back control shows

        // An up with a single pointer ends the gesture.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300f to 800f))
        // The looper runs so the restore work that lifting posts has finished before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(gallery.images_pager.pagingEnabled)
        assertEquals(1, gallery.pager_container.childCount)
        val restored = FloatArray(9).also { image.imageMatrix.getValues(it) }
        assertEquals(getCenterCropScale(image), restored[0], 0.01f)
    }

    /**
     * Pointer ids follow the order of the pairs, starting at 0, with each pair read as x then y;
     * down time and event time are both now, and the precision values are 1f.
     */
    private fun touch(action: Int, vararg points: Pair<Float, Float>): MotionEvent {
        val properties = points.indices.map { PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = points.map { (x, y) -> PointerCoords().apply { this.x = x; this.y = y } }
        val now = SystemClock.uptimeMillis()
        return MotionEvent.obtain(now, now, action, points.size, properties.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0)
    }
}
