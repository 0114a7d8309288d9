/*
 * Loads recently viewed products from the presenter as soon as the adapter is built, and shows
 * each one as a pager page holding a single rounded image, each page 60% of the pager width. A
 * load result replaces the list and refreshes the pager. It then emits whether there are items; a
 * load error emits false. Tapping an image emits that product's code. Accessibility events are
 * forwarded from a notifier for each page. Each page's click subscription is kept as a view tag
 * and disposed in destroyItem, while the load subscription stays in disposables until
 * clearSubscriptions.
 */
package com.zalmerix.app.ui.tabhost.newhomepage.recentviewed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.AccessibilityEventNotifier
import com.zalmerix.app.ui.tabhost.newhomepage.ProductListPresenter
import com.zalmerix.app.ui.tabhost.newhomepage.model.LocalProductModel
import com.zalmerix.app.util.ImageUrlBuilder
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class RecentViewedPagerAdapter(
        val context: Context,
        productPresenter: ProductListPresenter
) : PagerAdapter() {

    private val recentViewedProductList = mutableListOf<LocalProductModel>()
    /**
     * Unlike a behavior subject this has no start value and no replay, so a subscriber added after
     * a load finishes misses that result.
     */
    private val displayRecentViewedItemsPublisher = PublishSubject.create<Boolean>()
    private val clickRecentViewedItemsPublisher = PublishSubject.create<String>()
    /**
     * Holds only the load subscription; page click subscriptions are stored on the page views.
     */
    private val disposables = CompositeDisposable()
    private val accessibilityEvent = PublishSubject.create<Int>()

    fun clearSubscriptions() {
        disposables.clear()
    }

    fun getAccessibilityEvents(): Observable<Int> {
        return accessibilityEvent
    }

    fun getDisplayRecentViewedItems(): Observable<Boolean> {
        return displayRecentViewedItemsPublisher
    }

    fun getClickRecentViewedItems(): Observable<String> {
        return clickRecentViewedItemsPublisher
    }

    init {
        // The list is always empty when this runs, so every new adapter starts a load.
        if (recentViewedProductList.isEmpty()) {
            disposables.add(productPresenter.loadProductDetails()
                    .subscribe(::onProductsLoaded, ::onProductsError))
        }
    }


    /**
     * The parameter shadows the field, so the visibility check below reads the incoming list.
     */
    private fun onProductsLoaded(recentViewedProductList: List<LocalProductModel>) {
        this.recentViewedProductList.clear()
        this.recentViewedProductList.addAll(recentViewedProductList)
        notifyDataSetChanged()
        displayRecentViewedItemsPublisher.onNext(recentViewedProductList.isNotEmpty())
    }

    private fun onProductsError(ignored: Throwable) {
        displayRecentViewedItemsPublisher.onNext(false)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.homepage_recent_viewed_product_item, container, false)
        // The plain position string, e.g. "3", is the key bindProductImage and destroyItem use to
        // find this page in the pager.
        itemView.tag = position.toString()
        container.addView(itemView)

        // Binding comes after addView, because bindProductImage searches the container for the tag
        // and returns early if the page is not there.
        bindProductImage(container, recentViewedProductList[position], position)
        resetTopMargin(itemView)
        return itemView
    }

    /**
     * Forces the image frame's top margin to zero, whatever margin the layout declares.
     */
    private fun resetTopMargin(itemView: View) {
        val tileFrameLayout = itemView.findViewById<FrameLayout>(R.id.recent_product_item_container)
        val frameLayoutParams = tileFrameLayout.layoutParams as ConstraintLayout.LayoutParams
        frameLayoutParams.topMargin = 0
        itemView.findViewById<FrameLayout>(R.id.recent_product_item_container).layoutParams = frameLayoutParams
    }

    private fun bindProductImage(container: ViewGroup, product: LocalProductModel, position: Int) {
        // With no matching page, the image, click handler and accessibility setup are all skipped.
        val viewWithTag = container.findViewWithTag<View>(position.toString()) ?: return
        val imageUrl = ImageUrlBuilder(context)
                .setUrl(product.imageUrl)
                .addParam("strip", "true")
                .addFlagParam("img404")
                .withWidth(480)
                .toString()
        viewWithTag.findViewById<ImageView>(R.id.recent_product_item_image).clipToOutline = true
        // Glide applies a 10-pixel corner radius to the loaded bitmap, and clipToOutline above
        // also clips the view to its outline.
        Glide.with(context)
                .load(imageUrl)
                .apply(RequestOptions().transform(RoundedCorners(10)))
                .into(viewWithTag.findViewById<ImageView>(R.id.recent_product_item_image))
        // The click subscription is stored under the image's id as tag key so destroyItem can
        // dispose it; click stream errors are swallowed.
        viewWithTag.setTag(R.id.recent_product_item_image, RxView.clicks(viewWithTag.findViewById(R.id.recent_product_item_image))
                .subscribe({ onProductImageClicked(product, it) }, { ignoreError(it) }))

        val recentViewedItemImage = viewWithTag.findViewById<ImageView>(R.id.recent_product_item_image)
        setupAccessibility(recentViewedItemImage, position, product.productName)
    }

    private fun ignoreError(ignored: Throwable) {
        // Ignored
    }

    private fun onProductImageClicked(product: LocalProductModel, ignored: Any) {
        clickRecentViewedItemsPublisher.onNext(product.productCode)
    }

    /**
     * Each page takes 60% of the pager width, e.g. 600 px of a 1000 px pager, so the next page
     * shows at the edge.
     */
    override fun getPageWidth(position: Int): Float {
        return 0.6f
    }

    private fun setupAccessibility(view: View, position: Int, contentDescription: String?) {
        AccessibilityEventNotifier(position).apply { subject.subscribe(::publishAccessibilityEvent) }.also { view.accessibilityDelegate = it }
        // A null product name leaves the view's existing content description in place.
        if (contentDescription != null)
            view.contentDescription = contentDescription
    }

    private fun publishAccessibilityEvent(eventType: Int) {
        accessibilityEvent.onNext(eventType)
    }

    override fun getCount(): Int {
        return recentViewedProductList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The page is found by its position tag; if it is missing, no subscription is disposed but
        // the view is still removed.
        val viewWithTag = container.findViewWithTag<View>(position.toString())
        val imageTag = viewWithTag?.getTag(R.id.recent_product_item_image)
        imageTag?.run { (this as Disposable).dispose() }
        container.removeView(view as View)

    }
}
