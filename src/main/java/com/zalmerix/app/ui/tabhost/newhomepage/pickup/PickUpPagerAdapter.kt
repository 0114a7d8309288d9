/*
 * Loads product lists from the presenter as soon as the adapter is built, and shows each list as
 * one pager page with twelve product images and a heading. A load result replaces the backing list
 * and refreshes the pager. It then emits on displayPickUpItems whether there is anything to show;
 * a load error emits false. Each page's click subscription is stored as a tag on its view and
 * disposed in destroyItem, while the load subscription stays in disposables until
 * clearSubscriptions. The host subscribes to clicks and accessibility events through the exposed
 * observables.
 */
package com.zalmerix.app.ui.tabhost.newhomepage.pickup

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.AccessibilityEventNotifier
import com.zalmerix.app.ui.tabhost.newhomepage.ProductListPresenter
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.domain.data.products.LocalProductList
import com.zalmerix.domain.selection.ComponentSelection
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

class PickUpPagerAdapter(
        private val context: Context,
        homePagePresenter: ProductListPresenter
) : PagerAdapter() {

    private val widthDivider = 4
    private val resources: Resources = context.resources
    /**
     * Each image is requested at a quarter of the screen width in pixels, e.g. 270 px on a 1080 px
     * wide screen.
     */
    private val imageWidth = context.resources.displayMetrics.widthPixels / 4
    /**
     * Emits one selection, built from the list's query and link name, per page click.
     */
    private val clickPickUpItemSubject = PublishSubject.create<ComponentSelection>()
    /**
     * Starts as true, so the section counts as visible before any load finishes, and it replays
     * the latest value to late subscribers.
     */
    private val displayPickUpItems = BehaviorSubject.createDefault(true)
    private val accessibilityEvent = PublishSubject.create<Int>()
    private val disposables = CompositeDisposable()

    fun getDisplayPickUpItems(): Observable<Boolean> {
        return displayPickUpItems
    }

    fun getAccessibilityEvents(): Observable<Int> {
        return accessibilityEvent
    }

    private val productLists = mutableListOf<LocalProductList>()

    /**
     * The list is always empty when this runs, so every new adapter starts a load.
     */
    init {
        if (productLists.isEmpty()) {
            disposables.add(homePagePresenter.loadProductLists()
                    .subscribe(::onProductsLoaded, ::onProductsError))
        }
    }

    fun getClickPickUpItems(): Observable<ComponentSelection> {
        return clickPickUpItemSubject
    }

    /**
     * Only the load subscription lives here, and clear leaves the composite usable; the page click
     * subscriptions are disposed in destroyItem.
     */
    fun clearSubscriptions() {
        disposables.clear()
    }

    /**
     * The parameter shadows the field, so the visibility check below reads the incoming list,
     * which holds the same items just copied in.
     */
    private fun onProductsLoaded(productLists: List<LocalProductList>) {
        this.productLists.clear()
        this.productLists.addAll(productLists)
        notifyDataSetChanged()
        displayPickUpItems.onNext(productLists.isNotEmpty())
    }

    /**
     * The error itself is dropped, and the section is only hidden.
     */
    private fun onProductsError(ignored: Throwable) {
        displayPickUpItems.onNext(false)
    }

    /**
     * Each page's key object is the inflated view returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.pick_up_item, container, false)
        // The tag lets bindPickUpItem and destroyItem find the page by position, e.g. position 2
        // gets "view_2".
        itemView.tag = "view_$position"
        // The view is added before binding, so destroyItem can later find it in the container by
        // its tag.
        container.addView(itemView)
        val productList = productLists[position]
        bindPickUpItem(productList, itemView, position)
        setupAccessibility(itemView, position)

        val pickUpItemLayout = itemView.findViewById<ConstraintLayout>(R.id.pick_up_item_layout)
        // Fixed scroll offsets from resources shift the layout's content inside each page.
        pickUpItemLayout.scrollY = resources.getDimensionPixelSize(R.dimen.pickup_scroll_y)
        pickUpItemLayout.scrollX = resources.getDimensionPixelSize(R.dimen.pickup_scroll_x)
        return itemView
    }

    private fun setupAccessibility(view: View, position: Int) {
        // Each page gets its own notifier for its position, and the notifier's events are
        // forwarded to the adapter-wide accessibility stream.
        AccessibilityEventNotifier(position).apply { subject.subscribe(::publishAccessibilityEvent) }.also { view.accessibilityDelegate = it }
    }

    private fun publishAccessibilityEvent(eventType: Int) {
        accessibilityEvent.onNext(eventType)
    }

    override fun getCount(): Int {
        return productLists.size
    }

    private fun bindPickUpItem(productList: LocalProductList, container: View, position: Int) {
        // Here the container is the tagged page itself, so the lookup returns that page.
        val itemView = container.findViewWithTag<View>("view_$position")

        val imageViews = arrayOf(
                itemView.findViewById<ImageView>(R.id.pick_up_item_image),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image1),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image2),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image3),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image4),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image5),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image6),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image7),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image8),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image9),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image10),
                itemView.findViewById<ImageView>(R.id.pick_up_item_image11)).let { ArrayList<ImageView>(it.asList()) }
        val urls = productList.imagesUrl
        // Image views beyond the available urls cycle through the urls again
        var urlIndex = 0
        // With 3 urls, images 0 to 2 take urls 0 to 2, and images 3 to 11 take url indexes
        // 0,1,2,0,1,2,0,1,2.
        imageViews.mapIndexed { imageIndex, imageView ->
            when {
                // With no urls the images are left empty, and the click handler, title and
                // disposable tag are still set below.
                urls.isEmpty() -> return@mapIndexed
                imageIndex < urls.size -> loadImage(urls[imageIndex], imageView)
                else -> {
                    // Wraps the cycling index back to the first url once it has passed the last
                    // one.
                    if (urlIndex >= urls.size) urlIndex = 0
                    loadImage(urls[urlIndex], imageView)
                    urlIndex++
                }
            }
        }

        // The click subscription for this page is kept on the page view below, so that destroyItem
        // can dispose it.
        val disposable = RxView.clicks(itemView)
                .subscribe { onPickUpItemClicked(productList, it) }

        // With an empty link name a default title is used; otherwise each space becomes a line
        // break, e.g. "New In Dresses" shows on three lines.
        val pickUpTitleText = when {
            productList.linkName.isEmpty() -> container.context.getString(R.string.pick_up_tile_title)
            else -> addBreakLines(productList.linkName)
        }

        // The image-container id serves only as the tag key under which the click disposable is
        // stored.
        itemView.setTag(R.id.pick_up_item_image_container, disposable)
        itemView.findViewById<TextView>(R.id.pick_up_item_heading).text = pickUpTitleText
        // The screen reader reads the same text as the heading, line breaks included.
        itemView.findViewById<CardView>(R.id.pick_up_item_tile).contentDescription = pickUpTitleText

    }

    private fun onPickUpItemClicked(productList: LocalProductList, ignored: Any) {
        val pickUpComponentSelection = ComponentSelection(productList.query, productList.linkName)
        clickPickUpItemSubject.onNext(pickUpComponentSelection)
    }

    private fun addBreakLines(value: String): String {
        return value.replace(" ", "\n")
    }

    /**
     * Builds an image URL with a strip=true parameter, an img404 flag and the quarter-screen
     * width, then loads it into the view with Glide, center-cropped.
     */
    private fun loadImage(url: String, itemImage: ImageView) {
        val imageUrl = ImageUrlBuilder(context)
                .setUrl(url)
                .addParam("strip", "true")
                .addFlagParam("img404")
                .withWidth(imageWidth)
                .toString()
        Glide.with(itemImage.context)
                .load(imageUrl)
                .apply(RequestOptions().centerCrop())
                .into(itemImage)
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The page is found by searching the pager for its position tag; if it is not found,
        // nothing is disposed and the view is still removed.
        val viewWithTag = container.findViewWithTag<View>("view_$position")
        val imageTag = viewWithTag?.getTag(R.id.pick_up_item_image_container)
        // Disposes the click subscription that bindPickUpItem stored under this key.
        imageTag?.run { (this as Disposable).dispose() }
        container.removeView(view as View)
    }
}
