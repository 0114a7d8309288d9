/*
 * Builds the pages of a horizontal pager that shows each product of a look as a card with an
 * image, name, prices, badges and a save button. updateProducts fills the list that getCount and
 * instantiateItem read. Each page is inflated, tagged with its position string, added to the
 * container and then bound by bindItem. Taps on a card go to a publish subject that callers read
 * through getClickOnItemObservable. When accessibility is on, values from each card's
 * AccessibilityEventNotifier are passed on to a second subject.
 */
package com.zalmerix.app.ui.productdetail.shopthelook

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.base.ui.view.AccessibilityEventNotifier
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorValues
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.domain.data.products.BadgeType
import com.zalmerix.domain.data.products.HighlightBadge
import com.zalmerix.domain.data.products.OverlayBadge
import com.zalmerix.domain.data.products.PromotionBadge
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class ShopTheLookPagerAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Hot subject: a subscriber gets only the taps that happen after it subscribes, and nothing is
     * replayed.
     */
    private val clickOnItemPublisher = PublishSubject.create<ShopTheLookProduct>()
    private val productDetails = ArrayList<ShopTheLookProduct>()
    /**
     * Receives every Int emitted by any bound card's AccessibilityEventNotifier. The getter
     * returns the subject itself, not a read-only Observable, so callers can also push into it.
     */
    private val accessibilityEvents = PublishSubject.create<Int>()

    fun getContext() = context

    fun getClickOnItemObservable(): Observable<ShopTheLookProduct> {
        return clickOnItemPublisher
    }

    /**
     * Replaces the whole list. getItemPosition gives POSITION_NONE, so the pager rebuilds the pages
     * it already built from the new data.
     */
    fun updateProducts(newProductDetails: List<ShopTheLookProduct>) {
        this.productDetails.clear()
        this.productDetails.addAll(newProductDetails)
        notifyDataSetChanged()
    }

    fun getAccessibilityEvents(): PublishSubject<Int> {
        return accessibilityEvents
    }

    /**
     * instantiateItem returns the inflated card as the page key, so a view belongs to a page only
     * when it is that same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val cardView: View = LayoutInflater.from(container.context).inflate(
            R.layout.product_shop_the_look_item,
            container,
            false
        )
        // The position string is the tag bindItem looks for. addView must run before bindItem,
        // because the lookup searches the container's children.
        cardView.tag = position.toString()
        container.addView(cardView)

        // position must be below getCount, since the list is read by index.
        bindItem(container, productDetails[position], position)
        return cardView
    }

    private fun bindItem(viewParent: ViewGroup, productDetail: ShopTheLookProduct, viewPosition: Int) {

        // If no child carries the tag, the card is simply left unbound.
        viewParent.findViewWithTag<View>(viewPosition.toString())?.let {
            val screenWidth = context.resources.displayMetrics.widthPixels
            loadImage(it, productDetail, screenWidth)
            // The save button gets the product code, the current price and a fixed source label
            // for this carousel.
            it.findViewById<SavedItemIndicatorView>(R.id.SHOP_THE_LOOK_PRODUCT_FAVOURITE_BUTTON)
                .setSavedItemProductValues(
                    SavedItemIndicatorValues(
                        productDetail.code,
                        productDetail.price,
                        false,
                        "PDP Shop The Look Carousel"
                    )
                )
            it.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_DESCRIPTION).text = productDetail.name
            setHighlightBadge(it, productDetail.highlightBadge)
            setPromotionBadge(it, productDetail.promotionBadge)
            // The current formatted price must not be null, or the !! throws while binding. A null
            // previous price means no crossed-out price is shown.
            setPriceText(it, productDetail.price.formattedValue!!, productDetail.previousPrice?.formattedValue)
            // With accessibility on, a plain click listener is used so that screen-reader
            // activation publishes the tap, and the card also gets a spoken description and a
            // delegate. Otherwise a gesture detector tells single taps from double taps.
            if (AccessibilityUtils.isAccessibilityEnabled(context)) {
                setItemClickListener(it, productDetail)
                setAccessibilityDescription(it, productDetail)
                bindAccessibilityDelegate(it, viewPosition)
            } else {
                setGestureListener(it, productDetail)
            }
        }
    }

    private fun setItemClickListener(view: View, productDetail: ShopTheLookProduct) {
        view.findViewById<ConstraintLayout>(R.id.SHOP_THE_LOOK_PRODUCT_ITEM_CONTAINER).setOnClickListener {
            clickOnItemPublisher.onNext(productDetail)
        }
    }

    private fun setAccessibilityDescription(view: View, productDetail: ShopTheLookProduct) {
        var description = productDetail.name
        // The previous price is spoken only when it is present and non-empty.
        if (!productDetail.previousPrice?.formattedValue.isNullOrEmpty()) {
            description += " " + view.resources.getString(R.string.accessibility_previous_price, productDetail.previousPrice?.formattedValue)
        }
        // Example: name "Dress", previous price "£30", price "£20", promo "2 for £30" gives
        // "Dress " + the previous-price string + " £20 2 for £30".
        description += " ${productDetail.price.formattedValue}"
        val promotionBadgeText = productDetail.promotionBadge?.badgeText?.text
        if (promotionBadgeText != null) {
            description += " $promotionBadgeText"
        }
        view.contentDescription = description
    }

    private fun bindAccessibilityDelegate(view: View, viewPosition: Int) {
        val accessibilityEventNotifier = AccessibilityEventNotifier(viewPosition)
        // Each bound card adds its own subscription, which forwards every value to
        // accessibilityEvents.
        accessibilityEventNotifier.subject.subscribe {
            accessibilityEvents.onNext(it)
        }
        view.accessibilityDelegate = accessibilityEventNotifier
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setGestureListener(
        view: View,
        productDetail: ShopTheLookProduct
    ) {
        // A single tap publishes the product, and a double tap clicks the save button instead.
        // onSingleTapConfirmed fires only after the double-tap window has passed, so a double tap
        // does not also open the product.
        val gestureDetector = GestureDetector(view.findViewById<ConstraintLayout>(R.id.SHOP_THE_LOOK_PRODUCT_ITEM_CONTAINER).context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                clickOnItemPublisher.onNext(productDetail)
                return super.onSingleTapUp(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                view.findViewById<SavedItemIndicatorView>(R.id.SHOP_THE_LOOK_PRODUCT_FAVOURITE_BUTTON).callOnClick()
                return super.onDoubleTap(e)
            }
        })
        // The detector's result becomes the touch listener's result, so the container consumes
        // only the events the detector reports as handled.
        view.findViewById<ConstraintLayout>(R.id.SHOP_THE_LOOK_PRODUCT_ITEM_CONTAINER).setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    private fun setPriceText(
        view: View,
        priceText: String,
        crossedOutPrice: String?
    ) {
        view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_PRICE).text = priceText
        // With no crossed-out price, the current price is black and the old price is hidden.
        // Otherwise the current price takes the sale colour and the old price is shown struck
        // through. The strike flag is OR-ed in so that the other paint flags stay set.
        if (crossedOutPrice.isNullOrEmpty()) {
            val priceTextColor = ContextCompat.getColor(view.context, R.color.black)
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_PRICE).setTextColor(priceTextColor)
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_OLD_PRICE).visibility = View.GONE
        } else {
            val priceTextColor = ContextCompat.getColor(view.context, R.color.plp_product_new_price)
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_PRICE).setTextColor(priceTextColor)
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_OLD_PRICE).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_OLD_PRICE).text = crossedOutPrice
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_OLD_PRICE).paintFlags =
                view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_OLD_PRICE).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    private fun loadImage(view: View, productDetail: ShopTheLookProduct, screenWidth: Int) {
        val context: Context = view.context
        // Each image is requested at half the screen width, close to the 0.465 page width. For
        // example, a 1080 px wide screen asks for 540 px.
        val pictureUrl: String = buildImageUrl(context, productDetail, screenWidth / 2)
        Glide.with(view.context)
            .load(pictureUrl)
            .apply(RequestOptions.centerCropTransform())
            .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
            .transition(withCrossFade())
            .into(view.findViewById<ImageView>(R.id.SHOP_THE_LOOK_PRODUCT_IMAGE))
    }

    private fun setPromotionBadge(view: View, promoBadge: PromotionBadge?) {
        // A null badge or empty text clears the label. Its visibility is left as the layout sets
        // it.
        val promoText =
            if (promoBadge != null && !TextUtils.isEmpty(promoBadge.badgeText.text)) promoBadge.badgeText.text else ""
        view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_PROMO_BADGE).text = promoText
    }

    private fun setHighlightBadge(view: View, highlightBadge: HighlightBadge?) {
        // Three outcomes: a text label for a DYNAMIC or CATEGORY badge with non-empty text;
        // otherwise the badge image if it has a URL; otherwise both views hidden. For example, a
        // CATEGORY badge with empty text but an image URL shows the image.
        if (highlightBadge == null) {
            view.findViewById<ImageView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE).visibility = View.GONE
            view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE_TEXT).visibility = View.GONE
        } else {
            if ((highlightBadge.badgeType != BadgeType.DYNAMIC && highlightBadge.badgeType != BadgeType.CATEGORY) || highlightBadge.badgeText.text.isEmpty()) {
                view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE_TEXT).visibility = View.GONE
                if (TextUtils.isEmpty(highlightBadge.imageUrl.url)) {
                    view.findViewById<ImageView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE).visibility = View.GONE
                    return
                }
                // The image view is made visible only after the load is started, and only on this
                // path.
                val imageUrl: String = ImageUrlBuilder.of(view.context)
                    .setUrl(highlightBadge.imageUrl.url)
                    .addParam("strip", "true")
                    .toString()
                Glide.with(view.findViewById<ImageView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE).context)
                    .load(imageUrl)
                    .transition(withCrossFade())
                    .into(view.findViewById<ImageView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE))
                view.findViewById<ImageView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE_TEXT).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.SHOP_THE_LOOK_PRODUCT_START_BADGE_TEXT).text = highlightBadge.badgeText.text
            }
        }
    }

    private fun buildImageUrl(context: Context, productDetail: ShopTheLookProduct, screenWidth: Int): String {
        val overlayImage: OverlayBadge? = productDetail.overlayBadge
        val overlayImageUrl = overlayImage?.overlayUrl
        val urlBuilder = ImageUrlBuilder(context)
            .addParam("strip", "true")
            .addParam("img404", "nil")
            .withScaledWidth(screenWidth)
        // The first gallery item marked primary is used. If there is none, a null URL is passed to
        // the builder.
        val primaryImage = productDetail.galleryItems.find { it.isPrimary }
        // Without an overlay, the primary URL is set directly. With one, the primary URL becomes
        // the path and the overlay URL, wrapped in dollar signs, is passed as layer1; for example,
        // overlay URL x gives $x$.
        return if (overlayImageUrl == null) {
            urlBuilder.setUrl(primaryImage?.url)
        } else {
            // The overlay badge is added as a layer on top of the primary image
            urlBuilder.setPath(primaryImage?.url)
                .addParam("layer1", String.format("\$%s$", overlayImageUrl.url))
        }.toString()
    }

    override fun getPageWidth(position: Int): Float {
        // Each page takes 46.5% of the pager width, so two cards fit side by side with a sliver of
        // the next one.
        return 0.465f
    }

    override fun getCount(): Int {
        return productDetails.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val view = container.findViewWithTag<View>("view_$position")
        if (view != null) {
            val disposable = view.getTag(R.id.shop_the_look_product_item_image)
            disposable?.let {
                (it as Disposable).dispose()
            }
        }
        // The page is removed using the object instantiateItem returned, which is the card view
        // itself.
        container.removeView(item as View)
    }
}
