/*
 * Hosts the product image pager and its dot indicator, and relays page image heights to outside
 * observers. setupViewPager builds the adapter from the container's measured size, after which
 * setGallery loads items, sizes the indicator and subscribes to the adapter's height stream,
 * forwarding each value through getHeightObservable.
 */
package com.zalmerix.app.ui.productdetail.images

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalmerix.domain.data.saveditems.GalleryItem
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.sliding_image_view.view.*

class SlidingImageView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private lateinit var viewPagerAdapter: GalleryPagerAdapter
    private val heightSubject = PublishSubject.create<Int>()
    // Holds the current subscription to the adapter so a new gallery replaces it instead of
    // stacking.
    private var heightDisposable: Disposable? = null

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.sliding_image_view, this)
    }

    fun getHeightObservable(): Observable<Int> {
        return heightSubject
    }

    fun setupViewPager() {
        val context = context
        // Width and height are read once here, so calling before layout hands the zoom listener
        // zero sizes.
        val parentFrameWidth = pager_container.width
        val parentFrameHeight = pager_container.height
        viewPagerAdapter = GalleryPagerAdapter(context, parentFrameWidth, parentFrameHeight, images_pager, pager_container)
        viewPagerAdapter.resetGallery()
        images_pager.adapter = viewPagerAdapter
        images_indicator.setupWithViewPager(images_pager, true)
        images_indicator.visibility = View.GONE
    }

    fun setGallery(gallery: List<GalleryItem>) {
        // Requires setupViewPager first; the lateinit adapter is otherwise unset and throws.
        viewPagerAdapter.setGalleryItems(gallery)

        if (gallery.isNotEmpty()) {
            images_indicator.getTabAt(0)!!.select()
            // With 12 images the indicator is capped at nine dot widths; with 5 it wraps its
            // content.
            if (gallery.size > 9) {
                // limit width to fit 9 dots max
                images_indicator.layoutParams.width = resources.getDimension(R.dimen.plp_images_dot_tab_size).toInt() * 9
            } else {
                images_indicator.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            images_indicator.invalidate()
            // A single image shows no dots.
            images_indicator.visibility = if (gallery.size > 1) View.VISIBLE else View.GONE

            heightDisposable?.dispose()
            heightDisposable = viewPagerAdapter.getHeightSubject().subscribe { publishHeight(it) }
        }
    }

    private fun publishHeight(height: Int) {
        heightSubject.onNext(height)
    }

    companion object

}
