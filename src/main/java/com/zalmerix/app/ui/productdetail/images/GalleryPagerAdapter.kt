/*
 * Supplies ViewPager pages for a product image gallery, one zoomable image page per GalleryItem.
 * setGalleryItems replaces the list, creates the back button handed to the zoom listener and
 * triggers a rebuild; instantiateItem then attaches a page and starts a Glide load with a
 * low-width thumbnail. Each successful main load pushes the page view's height into a subject read
 * through getHeightSubject.
 */
package com.zalmerix.app.ui.productdetail.images

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zalmerix.app.base.ui.view.helper.ScreenUtils
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.domain.data.saveditems.GalleryItem
import com.tigerspike.newlook.R
import io.reactivex.subjects.PublishSubject

class GalleryPagerAdapter(
        private val context: Context,
        private val width: Int,
        private val height: Int,
        private val pager: DisableablePager,
        private val container: ViewGroup) : PagerAdapter() {

    companion object

    private val galleryItems: MutableList<GalleryItem> = mutableListOf()
    /**
     * Emits the image view's height each time a load succeeds; it holds no value, so subscribers
     * see only loads finishing after they subscribe.
     */
    private val heightSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Assigned only in setGalleryItems, so that must run before any page is instantiated with zoom
     * enabled.
     */
    private lateinit var backButton: View

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.sliding_image_view_item, null)
        // Lets zoomed pages draw beyond the pager's bounds.
        container.clipChildren = false

        val imageView = view.findViewById<CenterCropImageView>(R.id.imageView)

        container.addView(view)

        // Pages built while accessibility is on get no zoom listener, so they never read
        // backButton.
        if (!AccessibilityUtils.isAccessibilityEnabled(context)) {
            view.setOnTouchListener(ImageZoomTouchListener(width, height, pager, backButton, this.container))
        }

        loadImage(imageView, galleryItems[position].url)

        return view
    }

    fun resetGallery() {
        galleryItems.clear()
        notifyDataSetChanged()
    }

    fun setGalleryItems(galleryItems: List<GalleryItem>) {
        this.galleryItems.clear()
        this@GalleryPagerAdapter.galleryItems.addAll(galleryItems)
        backButton = LayoutInflater.from(context).inflate(R.layout.view_zoomed_back_navigation, null)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return galleryItems.size
    }

    /**
     * Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages, so
     * a replaced gallery never shows stale images.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are keyed by their root view itself, matching what instantiateItem returns and
        // destroyItem removes.
        return view === `object`
    }

    private fun loadImage(imageView: ImageView, url: String) {
        val screenWidth = ScreenUtils.getScreenWidth(context.getActivity().windowManager)
        // The main request asks for a 1500-pixel-wide image while the thumbnail asks for a quarter
        // of the screen width, e.g. 270 for a 1080-pixel screen.
        val fullUrl = buildImageUrl(url, 1500)

        Glide.with(imageView.context)
                .load(fullUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(Glide.with(context).load(buildImageUrl(url, screenWidth / 4)))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // True tells Glide the failure is handled, so the target's own failure
                        // handling is skipped and no height is emitted.
                        return true
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        heightSubject.onNext(imageView.height)
                        // False lets Glide still set the drawable on the view and run the
                        // cross-fade.
                        return false
                    }
                })
                .into(imageView)
    }

    private fun buildImageUrl(url: String, width: Int): String {
        return ImageUrlBuilder(context)
                .setUrl(url)
                .addParam("strip", "true")
                .addFlagParam("img404")
                .withWidth(width)
                .toString()
    }

    fun getHeightSubject(): PublishSubject<Int> {
        return heightSubject
    }
}
