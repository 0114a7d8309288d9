/*
 * Shows a product detail page inside a nested scroll container and acts as the view half of
 * ProductDetailPresenter. The presenter is attached when the view joins a window and detached when
 * it leaves; loadProduct hands it the start parameters. The presenter then pushes product data,
 * prices, sizes, colours and errors through the override methods, and reads user actions back
 * through RxBinding click Observables. Injection runs in init, so the injected adapter is ready
 * when onFinishInflate wires the shop-the-look pager. The shop-the-look panel slides by the
 * measured height of the care text, and a flag shared by the animator listener and the arrow click
 * stream drops taps while it moves.
 */
package com.zalmerix.app.ui.productdetail.views

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.widget.NonSwipeableViewPager
import com.zalmerix.app.base.ui.view.widget.showErrorSnackBar
import com.zalmerix.app.base.ui.view.widget.showProductItemAdded
import com.zalmerix.app.base.ui.view.widget.showSnackBar
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.glide.DrawableRequestListener
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.productdetail.ProductDetailActivity
import com.zalmerix.app.ui.productdetail.ProductDetailComponent
import com.zalmerix.app.ui.productdetail.ProductDetailPresenter
import com.zalmerix.app.ui.productdetail.images.SlidingImageView
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.productdetail.shopthelook.ShopTheLookPagerAdapter
import com.zalmerix.app.ui.productdetail.tagstar.TaggStarView
import com.zalmerix.app.ui.tabhost.activity.NavigationItem
import com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationView
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorValues
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.AnimatorEndListener
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.app.util.ViewUtils
import com.zalmerix.app.util.WebUrlBuilder
import com.zalmerix.app.util.debounceShort
import com.zalmerix.domain.data.products.BadgeType
import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.ColourName
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.products.HighlightBadge
import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductName
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.products.ProductWashCare
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.taggstar.ProductMessageData
import com.zalmerix.logging.Logger
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import javax.inject.Provider

/**
 * Each finder below looks its child up by id on every call, so the ids must exist in the inflated
 * layout or the typed findViewById calls fail.
 */
class ProductDetailView(context: Context, attrs: AttributeSet) : NestedScrollView(context, attrs), ProductDetailPresenter.ProductDetailView2 {

    @Inject lateinit var presenter: ProductDetailPresenter
    @Inject lateinit var shopTheLookProductsAdapter: ShopTheLookPagerAdapter
    @Inject lateinit var analyticsManager: AnalyticsManager
    /**
     * Not injected: it must be assigned before any queued TaggStar message runs, or reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var taggStarView: TaggStarView
    @Inject lateinit var remoteConfigValues: RemoteConfig
    @Inject lateinit var webviewutils: WebUrlBuilder
    @Inject lateinit var webViewDialogProvider: Provider<StoreLocatorWebClient>
    @Inject lateinit var settingsRepository: SettingsStore

    var slidingImageView: SlidingImageView? = null
    /**
     * Recomputed on every open and close from the care text's current measured height plus the
     * bottom margin dimension.
     */
    private var carePanelHeight = 0
    /**
     * Set true by animatorListenerHolder when a panel animation starts and false when it ends;
     * shopTheLookInfoClicks reads it to drop arrow taps.
     */
    private var isShopTheLookAnimating = false
    /**
     * Holds the accessibility-event subscription made in setupShopTheLookPager; it stays null when
     * accessibility was off at inflate time.
     */
    private var disposable: Disposable? = null
    /**
     * Running totals of absolute finger travel since the last ACTION_DOWN, compared in
     * onInterceptTouchEvent to tell swipe direction.
     */
    private var horizontalMove = 0f
    private var verticalMove = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var productName = ""
    /**
     * Kept after showFindInStoreDialog so activity results, permission results and back presses
     * can be passed to the same dialog.
     */
    private var webViewDialog: StoreLocatorWebClient? = null

    /**
     * Shared by open and close, so both animations set and clear the same animating flag.
     */
    private val animatorListenerHolder = object : AnimatorEndListener() {
        override fun onAnimationStart(animator: Animator) {
            super.onAnimationStart(animator)
            isShopTheLookAnimating = true
        }

        // Turns off the layout transition that openShopTheLook and closeShopTheLook turn on; the
        // cast throws unless the host context is a ProductDetailActivity.
        override fun onAnimationEnd(animator: Animator) {
            (context as ProductDetailActivity).setLayoutTransitionEnabled(false)
            super.onAnimationEnd(animator)
            isShopTheLookAnimating = false
        }
    }

    init {
        context.getNewLookApplication().appComponent
                .productDetailComponent(ProductDetailComponent.ProductDetailModule(context.getActivity() as BaseActivity))
                .injectView(this)
    }

    /**
     * Only stores the parameters in the presenter; nothing loads until the presenter is attached
     * in onAttachedToWindow.
     */
    fun loadProduct(productCodes: ProductVariant, categoryId: String, campaignName: String,
                    externalCampaign: String, referrer: String, isWishList: Boolean) {
        presenter.setInitialParams(productCodes, categoryId, campaignName, externalCampaign, referrer, isWishList)
    }

    /**
     * Children exist only after inflation, which is why the pager setup with its findViewById
     * calls happens here and not in init.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setupShopTheLookPager()
    }

    /**
     * Totals use absolute deltas, so back-and-forth motion still adds up. Example: down at (0,0),
     * move to (30,10): horizontal 30 beats vertical 10, so it returns false and a horizontal child
     * such as the pager keeps the gesture. A further move to (30,50) brings vertical to 40, which
     * beats 30, so the event goes to the scroll view's own logic.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        when (ev.action) {
            // A new gesture resets both totals and the last position.
            MotionEvent.ACTION_DOWN -> {
                horizontalMove = 0f
                verticalMove = 0f
                lastX = ev.x
                lastY = ev.y
                computeScroll()
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = ev.x
                val currentY = ev.y
                horizontalMove += Math.abs(currentX - lastX)
                verticalMove += Math.abs(currentY - lastY)
                lastX = currentX
                lastY = currentY

                // Mostly horizontal movement: don't intercept, leave the event to the children
                if (horizontalMove > verticalMove) {
                    return false
                }
            }
        }

        // Down, up, cancel and mostly vertical moves all use the scroll view's normal intercept
        // logic.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The add-to-bag haptic setting comes from remote config and is applied before the presenter
     * starts driving the view.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val tvAddToBag = findViewById<TextView>(R.id.product_detail_add_to_bag_button)
        AccessibilityUtils.setHapticEnabled(tvAddToBag, remoteConfigValues.isHapticFeedbackEnabled)
        presenter.attachView(this)
    }

    /**
     * The presenter is detached first, then the accessibility subscription is released; a null
     * disposable is skipped.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
        if (disposable?.isDisposed == false) disposable?.dispose()
    }

    /**
     * The gallery goes to the host activity, not to this view. The size-guide click listener is
     * set again on each call and opens the guide only when the network is available.
     */
    override fun showProductDetail(productDetail: ProductDetail) {
        (context.getActivity() as ProductDetailActivity).showGallery(productDetail.galleryItems)
        showProductName(productDetail.productName)
        showHighlightBadge(productDetail.highlightBadge)
        setDescriptionHtml(productDetail.description.text)
        setProductCode(productDetail.code)
        showWashCare(productDetail.washCare)
        findViewById<ConstraintLayout>(R.id.product_detail_size_selector).setOnClickListener {
            if (!(context as BaseActivity).isNetworkAvailable()) {
                (context as BaseActivity).showNoNetworkMessage()
            } else {
                SizeGuideUrlProvider(context, settingsRepository).show()
            }
        }
    }

    /**
     * Any child's accessibility event whose last text item equals the add-to-bag string toggles
     * the activity's bottom sheet. The event is still passed on through super, so the announcement
     * is not swallowed.
     */
    override fun onRequestSendAccessibilityEvent(child: View?, event: AccessibilityEvent?): Boolean {
        if (event?.text?.isNotEmpty() == true) {
            val text: CharSequence? = event.text.last()

            if (text?.isNullOrEmpty() == false) {
                // The add to bag announcement toggles the bottom sheet
                if (text.toString() == context.resources.getString(R.string.pdp_add_to_bag)) {
                    (context as ProductDetailActivity).toggleBottomSheet()
                }
            }
        }

        return super.onRequestSendAccessibilityEvent(child, event)
    }

    private fun setProductCode(code: ProductCode) {
        // The product code string resource is used as a format pattern with the code as its only
        // argument.
        findViewById<TextView>(R.id.pdp_product_code).text = context.getString(R.string.pdp_product_code).format(code.code)
    }

    private fun showWashCare(care: ProductWashCare) {
        findViewById<TextView>(R.id.pdp_care_body)
                .text = Html.fromHtml(care.htmlText, Html.FROM_HTML_MODE_COMPACT)
    }

    override fun showDeliveryInfo(deliveryInfoTitle: String, deliveryInfoSubTitle: String) {
        findViewById<TextView>(R.id.free_delivery).text = deliveryInfoTitle
        findViewById<TextView>(R.id.valid_description).text = deliveryInfoSubTitle
    }

    /**
     * A selected page is tracked in analytics. When accessibility is on at this moment, the pager
     * is driven by the adapter's accessibility events instead of swipes, the arrow and back icons
     * are hidden, and the panel is opened straight away since there is no arrow to open it.
     */
    private fun setupShopTheLookPager() {
        findViewById<View>(R.id.pdp_shop_the_look).findViewById<NonSwipeableViewPager>(R.id.shop_the_theLook_pager).adapter = shopTheLookProductsAdapter
        findViewById<View>(R.id.pdp_shop_the_look).findViewById<NonSwipeableViewPager>(R.id.shop_the_theLook_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                analyticsManager.trackShopTheLookSwipe()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            disposable = shopTheLookProductsAdapter
                    .getAccessibilityEvents()
                    .subscribe { scrollShopTheLookTo(it!!) }
            findViewById<ImageView>(R.id.shop_the_look_arrow).visibility = GONE
            findViewById<ImageView>(R.id.shop_the_look_product_back).visibility = GONE
            openShopTheLook()
        }
    }

    /**
     * Scrolls with animation to the page index sent by the adapter.
     */
    private fun scrollShopTheLookTo(it: Int) {
        findViewById<View>(R.id.pdp_shop_the_look)
                .findViewById<NonSwipeableViewPager>(R.id.shop_the_theLook_pager).setCurrentItem(it, true)
    }

    /**
     * Taps on the arrow during a slide are dropped, so a second rotation and translation cannot
     * start from a mid-animation position.
     */
    override fun shopTheLookInfoClicks(): Observable<Unit> =
            findViewById<ImageView>(R.id.shop_the_look_arrow)
                    .clicks()
                    .filter { !isShopTheLookAnimating }

    /**
     * The care text is measured unconstrained to get its full height even when hidden. Example:
     * 300 px of text plus a 16 px margin moves the panel down 316 px. translationYBy is relative,
     * so open and close must alternate; each also turns the arrow by 180 degrees.
     */
    override fun openShopTheLook() {
        (context as ProductDetailActivity).setLayoutTransitionEnabled(true)
        findViewById<ImageView>(R.id.shop_the_look_arrow).animate().rotationBy(180f).start()
        findViewById<TextView>(R.id.pdp_care_body).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        carePanelHeight = findViewById<TextView>(R.id.pdp_care_body).measuredHeight + resources.getDimensionPixelSize(R.dimen.pdp_care_body_bottom_margin)
        findViewById<View>(R.id.pdp_shop_the_look).animate().translationYBy(carePanelHeight.toFloat()).setListener(animatorListenerHolder)
        findViewById<View>(R.id.shop_the_look_indicator).visibility = VISIBLE
        findViewById<View>(R.id.pdp_details).invalidate()
    }

    /**
     * Moves the panel up by a freshly measured height. It returns to its earlier position only
     * when that height matches the one used on open.
     */
    override fun closeShopTheLook() {
        (context as ProductDetailActivity).setLayoutTransitionEnabled(true)
        findViewById<ImageView>(R.id.shop_the_look_arrow).animate().rotationBy(180f).start()
        findViewById<TextView>(R.id.pdp_care_body).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        carePanelHeight = findViewById<TextView>(R.id.pdp_care_body).measuredHeight + resources.getDimensionPixelSize(R.dimen.pdp_care_body_bottom_margin)
        findViewById<View>(R.id.pdp_shop_the_look).animate().translationYBy(-carePanelHeight.toFloat()).setListener(animatorListenerHolder)
        findViewById<View>(R.id.shop_the_look_indicator).visibility = GONE
        findViewById<View>(R.id.pdp_details).invalidate()
    }


    /**
     * Copies the list so the queue can be drained without changing the caller's list; the first
     * message waits 2000 ms.
     */
    override fun showTaggStarMessage(productDataList: List<ProductMessageData>) {
        showProductQueue(productDataList.toMutableList(), 2000)
    }

    override fun hideTaggStarMessage() {
        // The view's handler is null while detached, making this a no-op. Otherwise every pending
        // post on it is removed, which stops the message queue.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun showProductShare(url: String) {
        // A plain-text send intent with the URL, wrapped in a chooser with no title.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        context.getActivity().startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Drains the list one message at a time: each message's finish callback schedules the next
     * after 100 ms. Example with three messages: A shows after 2000 ms, B 100 ms after A's
     * animation finishes, C 100 ms after B. An empty list does nothing.
     */
    private fun showProductQueue(products: MutableList<ProductMessageData>, time: Long) {
        if (products.isNotEmpty()) {
            val productData: ProductMessageData = products.removeAt(0)
            showTaggStarWithDelay(productData.title, productData.text, productData.code, time) {
                showProductQueue(products, 100)
            }
        }
    }

    private fun showTaggStarWithDelay(title: String, message: String, productCode: String, time: Long, onFinished: () -> Unit) {
        // When the view is detached its handler is null, so the message is not posted and the rest
        // of the queue stops.
        handler?.postDelayed({ showTaggStar(onFinished, title, message, productCode) }, time)
    }

    override fun showProductAddedToBag() {
        val message = context.getString(R.string.add_to_bag_success_message)
        context.showProductItemAdded(message, context.getActivity().findViewById(R.id.main_content))
    }

    /**
     * Posts to the main looper, so callers on any thread can hide the TaggStar view safely from
     * the UI thread.
     */
    fun hideTaggStar() {
        Handler(Looper.getMainLooper()).post { hideTaggStar(this) }
    }

    private fun showTaggStar(onFinished: () -> Unit, title: String, text: String, code: String) {
        // onFinished is handed to the animation helper, which is what advances the queue.
        ViewUtils.animateTaggStar(taggStarView, onFinished)
        setTaggStarText(title, text)
        // The icon shows only when ViewUtils.screenWidth is above 320.
        taggStarView.setIconVisible(ViewUtils.screenWidth > 320)
        taggStarView.setTaggStarIcon(code)
    }

    private fun hideTaggStar(view: ProductDetailView) {
        view.taggStarView.visibility = GONE
    }

    private fun setTaggStarText(title: String, message: String) {
        taggStarView.setTaggStarTitle(title)
        // The message HTML is turned into plain text, so markup styling is dropped.
        taggStarView.setTaggStarMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString())
    }

    private fun setDescriptionHtml(html: String) {
        // The product description HTML is written into the pdp_care_title view.
        findViewById<TextView>(R.id.pdp_care_title).text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    }

    /**
     * Only the first promotion is shown. The saved-item heart gets a pre-add hook that asks the
     * presenter for the selected size. It also gets a product code that prefers the presenter's
     * current size option over the offer code, with isSizeSelected false.
     */
    override fun showProductOffer(productOffer: ProductOffer) {
        updateColourPickerVisibility(productOffer)
        showPrices(productOffer.currentPrice, productOffer.previousPrice)

        val promotions = productOffer.promotions
        if (promotions.isEmpty()) {
            findViewById<TextView>(R.id.pdp_one_for_the_week).visibility = GONE
        } else {
            val promotion1 = promotions[0]
            findViewById<TextView>(R.id.pdp_one_for_the_week).visibility = VISIBLE
            findViewById<TextView>(R.id.pdp_one_for_the_week).text = promotion1.description.text
        }
        updatePriceAccessibility(productOffer)

        findViewById<SavedItemIndicatorView>(R.id.pdp_save_image).setPreAddSavedItemFunction { presenter.getSelectedSize(this) }
        val productCode = presenter.currentSizeOption.get() ?: productOffer.code
        findViewById<SavedItemIndicatorView>(R.id.pdp_save_image).setSavedItemProductValues(SavedItemIndicatorValues(productCode,
                productOffer.currentPrice, false, "Product Details Page"))

    }

    /**
     * Only acts once showProductOffer has given the indicator values. The copy swaps in the new
     * code and marks a size as selected.
     */
    override fun updateProductCode(productCode: ProductCode) {
        findViewById<SavedItemIndicatorView>(R.id.pdp_save_image).getSavedItemProductValues()?.let {
            findViewById<SavedItemIndicatorView>(R.id.pdp_save_image)
                    .setSavedItemProductValues(it.copy(productCode, isSizeSelected = true))
        }
    }

    /**
     * Swiping is enabled only with more than two products. Example: two products leaves swiping
     * off, three turns it on.
     */
    override fun showShopTheLookProducts(productDetailList: List<ShopTheLookProduct>) {
        findViewById<View>(R.id.pdp_shop_the_look_container).visibility = VISIBLE
        findViewById<View>(R.id.pdp_shop_the_look).visibility = VISIBLE
        shopTheLookProductsAdapter.updateProducts(productDetailList)
        findViewById<View>(R.id.pdp_shop_the_look)
                .findViewById<NonSwipeableViewPager>(R.id.shop_the_theLook_pager).swipeEnabled = shopTheLookProductsAdapter.count > 2
    }

    override fun hideShopTheLookProducts() {
        findViewById<View>(R.id.pdp_shop_the_look_container).visibility = GONE
        findViewById<View>(R.id.pdp_shop_the_look).visibility = GONE
        findViewById<View>(R.id.shop_the_look_indicator).visibility = GONE
    }


    /**
     * Builds one spoken price line. Example: previous "20.00", current "15.00", promotion "2 for
     * 1" gives the previous-price phrase, then " 15.00 2 for 1". Without a previous price the line
     * starts with a space. The traversal settings set where the price and the heart come in the
     * screen-reader reading order.
     */
    private fun updatePriceAccessibility(offer: ProductOffer) {
        val promotions = offer.promotions
        var accessibilityString = ""
        if (offer.previousPrice?.formattedValue.isNullOrEmpty() == false) {
            accessibilityString += resources.getString(R.string.accessibility_previous_price, offer.previousPrice?.formattedValue)
        }
        accessibilityString += " ${offer.currentPrice.formattedValue}"
        if (promotions.isEmpty() == false) {
            accessibilityString += " ${promotions[0].description.text}"
        }
        findViewById<TextView>(R.id.pdp_current_price).contentDescription = accessibilityString
        findViewById<TextView>(R.id.pdp_current_price)
                .accessibilityTraversalAfter = R.id.product_detail_page_name
        findViewById<SavedItemIndicatorView>(R.id.pdp_save_image)
                .accessibilityTraversalAfter = R.id.product_detail_current_price
    }

    override fun showColourName(name: ColourName?) {
        // A null colour name clears the text.
        findViewById<TextView>(R.id.pdp_color).text = name?.value
    }

    override fun showSizeName(sizeName: SizeName) {
        findViewById<TextView>(R.id.pdp_size).contentDescription = resources.getString(R.string.accessibility_size_selected, sizeName.name)
        findViewById<TextView>(R.id.pdp_size).text = sizeName.name
    }

    /**
     * mutate() gives this view its own drawable state, so recolouring does not change other views
     * sharing the drawable. RuntimeException covers a bad hex string and a non-gradient or missing
     * drawable; in both cases the indicator keeps its colour.
     */
    override fun setColourIndicator(colourHex: ColourHex) {
        try {
            val drawable = findViewById<ImageView>(R.id.pdp_color_indicator).drawable.mutate() as GradientDrawable
            drawable.setColor(Color.parseColor(colourHex.value))
        } catch (e: RuntimeException) {
            Logger.d("ProductDetailView", "error parsing color")
        }
    }

    /**
     * Enables both size containers and shows the size chevron image.
     */
    override fun showSizeSelector() {
        findViewById<FrameLayout>(R.id.pdp_size_container).isEnabled = true
        findViewById<FrameLayout>(R.id.product_detail_size_picker_parent_container).isEnabled = true
        findViewById<AppCompatImageView>(R.id.pdp_size_image).visibility = VISIBLE
    }

    override fun enableSizeSelector() {
        findViewById<FrameLayout>(R.id.pdp_size_container).isEnabled = false
        findViewById<AppCompatImageView>(R.id.pdp_size_image).visibility = GONE
        findViewById<FrameLayout>(R.id.product_detail_size_picker_parent_container).isEnabled = false
    }

    /**
     * Resets the size label to the generic size text and announces that no size is chosen.
     */
    override fun showNoSizeSelected() {
        findViewById<TextView>(R.id.pdp_size).contentDescription = resources.getString(R.string.accessibility_size_not_selected)
        findViewById<TextView>(R.id.pdp_size).text = context.getString(R.string.size)
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.product_detail_loading)
                .visibility = VISIBLE
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.product_detail_loading)
                .visibility = GONE
    }

    override fun disableAddToBagButton() {
        findViewById<TextView>(R.id.product_detail_add_to_bag_button).isEnabled = false
    }

    override fun enableAddToBagButton() {
        findViewById<TextView>(R.id.product_detail_add_to_bag_button).isEnabled = true
    }

    /**
     * Only plays the haptic effect on the add-to-bag button; no visual loading state is shown.
     */
    override fun showAddToBagLoading() {
        with(findViewById<TextView>(R.id.product_detail_add_to_bag_button)) {
            AccessibilityUtils.performHaptic(this)
        }
    }

    /**
     * RxView.clicks sets the view's click listener, so only the latest subscriber to each of these
     * streams receives clicks.
     */
    override fun colourChooseEvents(): Observable<Any> = RxView.clicks(findViewById<FrameLayout>(R.id.product_detail_color_picker_container))

    override fun sizeChooseEvents(): Observable<Any> = RxView.clicks(findViewById<FrameLayout>(R.id.product_detail_size_picker_parent_container))

    override fun addToBagEvents(): Observable<Any> = RxView.clicks(findViewById<TextView>(R.id.product_detail_add_to_bag_button))

    override fun shareProductEvents(): Observable<Any> = RxView.clicks(findViewById<AppCompatImageView>(R.id.product_detail_share))

    override fun findInStoreEvent(): Observable<Any> = RxView.clicks(findViewById<TextView>(R.id.product_detail_find_store_button))

    override fun showAvailableColour() {
        findViewById<TextView>(R.id.pdp_colour_unavailable).visibility = GONE
        findViewById<FrameLayout>(R.id.pdp_size_container).visibility = VISIBLE
        enableAddToBagButton()
    }

    /**
     * INVISIBLE keeps the size container's space in the layout while hiding it, unlike GONE.
     */
    override fun showUnavailableColour() {
        findViewById<TextView>(R.id.pdp_colour_unavailable).visibility = VISIBLE
        findViewById<FrameLayout>(R.id.pdp_size_container).visibility = INVISIBLE
        disableAddToBagButton()
    }

    /**
     * Dismissing the snackbar through its callback leaves the page via navigateBack.
     */
    override fun showOutOfStock() {
        context
                .showSnackBar(
                        message = context.getString(R.string.add_to_bag_out_of_stock_error_message),
                        viewGroup = context.getActivity().findViewById(R.id.main_content)
                ) {
                    navigateBack(this)
                }
    }

    override fun showGenericError() {
        context
                .showSnackBar(
                        message = context.getString(R.string.add_to_bag_generic_error_message),
                        viewGroup = context.getActivity().findViewById(R.id.main_content),
                        callback = null
                )
    }

    override fun showCartSizeError() {
        context
                .showSnackBar(
                        message = context.getString(R.string.add_to_bag_full_error),
                        viewGroup = context.getActivity().findViewById(R.id.main_content),
                        callback = null
                )
    }

    override fun showServerError() {
        context
                .showSnackBar(
                        message = context.getString(R.string.add_to_bag_server_error),
                        viewGroup = context.getActivity().findViewById(R.id.main_content),
                        callback = null
                )
    }

    override fun showNetworkError() {
        context
                .showErrorSnackBar(
                        message = context.getString(R.string.no_network_connection_try_again),
                        viewGroup = context.getActivity().findViewById(R.id.main_content)
                )
    }

    /**
     * The view's context must itself be an Activity for the back press.
     */
    private fun navigateBack(view: ProductDetailView) {
        (view.context as Activity).onBackPressed()
    }

    /**
     * The size guide data is built before the network check. Without a network the no-network
     * message is shown and an empty Observable completes at once without a choice.
     */
    override fun showSizeOptionChoices(sizeOptions: List<SizeOption>, value: ProductDetail): Observable<SizeOption> {
        val data = SizeGuideView.SizeGuideData(settingsRepository, value.sizeGuide.htmlText, analyticsManager)

        return if ((context as BaseActivity).isNetworkAvailable())
            ProductPickerSheet(context).showSizePicker(sizeOptions, data).toObservable()
        else {
            (context as BaseActivity).showNoNetworkMessage()
            Observable.empty()
        }
    }

    /**
     * No network check here: the colour picker opens regardless and emits only the chosen option's
     * colour code.
     */
    override fun showColourOptionChoices(colourOptions: List<ColourOption>)
            : Observable<ColourCode> = ProductPickerSheet(context)
            .showColourPicker(colourOptions)
            .map { it.colourCode }
            .toObservable()

    /**
     * The name is also used as the content description and kept in productName.
     */
    private fun showProductName(name: ProductName) {
        findViewById<TextView>(R.id.pdp_name).text = name.name
        findViewById<TextView>(R.id.pdp_name).contentDescription = name.name
        this.productName = name.name
    }

    private fun showColourPicker() {
        findViewById<AppCompatImageView>(R.id.pdp_color_image).visibility = VISIBLE
        findViewById<FrameLayout>(R.id.product_detail_color_picker_container).isEnabled = true
    }

    private fun hideColourPicker() {
        findViewById<AppCompatImageView>(R.id.pdp_color_image).visibility = GONE
        findViewById<FrameLayout>(R.id.product_detail_color_picker_container).isEnabled = false
    }

    private fun showPrices(price: Price, previousPrice: Price?) {
        findViewById<TextView>(R.id.pdp_current_price).text = price.formattedValue
        // With no previous price the current price is black and the old-price text is cleared. The
        // strike-through flag added in the other branch stays on the view but has no text to draw.
        if (previousPrice == null) {
            findViewById<TextView>(R.id.pdp_current_price)
                    .setTextColor(ContextCompat.getColor(context, R.color.black))
            findViewById<TextView>(R.id.pdp_oldprice_text).text = null
        } else {
            findViewById<TextView>(R.id.pdp_oldprice_text).text = previousPrice.formattedValue
            findViewById<TextView>(R.id.pdp_current_price)
                    .setTextColor(ContextCompat.getColor(context, R.color.plp_product_new_price))
            findViewById<TextView>(R.id.pdp_oldprice_text).paintFlags = findViewById<TextView>(R.id.pdp_oldprice_text)
                    .paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    private fun updateColourPickerVisibility(offer: ProductOffer) {
        // Zero or one colour option hides the picker, since there is nothing to choose between.
        if (offer.colourOptions.size <= 1) hideColourPicker() else showColourPicker()
    }

    /**
     * A badge with an image URL loads that image. A badge without one shows its text only when the
     * type is CATEGORY or DYNAMIC and the text is not empty. A null badge hides both views. Other
     * cases leave the views as they already were.
     */
    private fun showHighlightBadge(badge: HighlightBadge?) {

        if (badge != null) {

            if (badge.imageUrl.url.length > 0) {
                findViewById<ImageView>(R.id.pdp_badge_image).visibility = VISIBLE

                // The URL's query is dropped and a strip=true parameter is added before loading.
                val url = ImageUrlBuilder.of(context)
                        .setUrl(badge.imageUrl.url)
                        .removeQuery()
                        .addParam("strip", "true")
                        .build()
                        .toString()

                Glide.with(this).load(url).apply(RequestOptions.centerCropTransform())
                        .apply(RequestOptions.noAnimation())
                        .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .listener(object : DrawableRequestListener() {
                            // A failed load hides the badge image, so only the placeholder colour
                            // would otherwise remain.
                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                findViewById<ImageView>(R.id.pdp_badge_image).visibility = GONE
                                return super.onLoadFailed(e, model, target, isFirstResource)
                            }

                        })
                        .transition(DrawableTransitionOptions.withCrossFade()).into(findViewById<ImageView>(R.id.pdp_badge_image))
            } else {
                if (badge.badgeType == BadgeType.CATEGORY || badge.badgeType == BadgeType.DYNAMIC) {
                    if (badge.badgeText.text.length > 0) {
                        findViewById<ImageView>(R.id.pdp_badge_image).visibility = GONE
                        findViewById<TextView>(R.id.pdp_word_belt).visibility = VISIBLE
                        findViewById<TextView>(R.id.pdp_word_belt).text = badge.badgeText.text
                    }

                }
            }
        } else {
            findViewById<TextView>(R.id.pdp_word_belt).visibility = GONE
            findViewById<ImageView>(R.id.pdp_badge_image).visibility = GONE
        }
    }


    /**
     * Rapid repeat taps on a look product are debounced before reaching the presenter.
     */
    override fun shopTheLookProductClicks(): Observable<ShopTheLookProduct> =
            shopTheLookProductsAdapter.getClickOnItemObservable().debounceShort()

    override fun navigateToPdp(product: ShopTheLookProduct) {
        // Opens a new detail page with the tapped product's code as colour code, no size, and the
        // HOME navigation item.
        ProductDetailActivity.startWithProductCodes(context.getActivity(), "", ProductVariant(ColourCode(product.code.code), null), NavigationItem.HOME)
    }

    override fun setDeliveryInfoVisible(isVisible: Boolean) {
        findViewById<TextView>(R.id.product_detail_find_store_button).visibility =
                if (isVisible) VISIBLE else GONE
    }

    /**
     * Each call gets a new dialog from the provider and replaces the stored one. Without a network
     * only the no-network message is shown and the stored dialog is left as it was.
     */
    override fun showFindInStoreDialog(productCode: String, website: String, language: String, countryIso: String) {
        if ((context as BaseActivity).isNetworkAvailable()) {
            val url = webviewutils.buildStoreStockLookupUrl(productCode, website, language, countryIso)
            val headers = webviewutils.buildHeaders(language, countryIso)
            webViewDialog = webViewDialogProvider.get().apply {
                setToolbarTitle(context.getString(R.string.find_in_store))
                showUrl(url, headers)
            }
        } else {
            (context as BaseActivity).showNoNetworkMessage()
        }
    }

    // The presenter's detach comes from onDetachedFromWindow, which releases what this view holds.
    override fun onViewDetached() {}

    /**
     * RESULT_OK grants and RESULT_CANCELED denies the dialog's pending permission. Other codes, or
     * no dialog, do nothing.
     */
    fun onFindInStoreResult(resultCode: Int) {
        when(resultCode) {
            Activity.RESULT_OK -> {
                webViewDialog?.respondToPermission(true)
            }

            Activity.RESULT_CANCELED -> {
                webViewDialog?.respondToPermission(false)
            }
        }
    }

    fun forwardPermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        webViewDialog?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun isDialogReady(): Boolean {
        // Returns the dialog's tryGoBack result, or false when no dialog has been opened.
        return webViewDialog?.tryGoBack() ?: false
    }

    val bottomNavigationHeight: Int get() {
        // Falls back to 0 when the activity has no bottom navigation view with that id.
        return (context as ProductDetailActivity).findViewById<TabBottomNavigationView?>(R.id.activity_detail_page_navigation)?.height ?: 0
    }

    companion object
}
