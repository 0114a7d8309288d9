/*
 * Hosts the product detail screen: a sliding image gallery sits behind a bottom sheet that holds
 * ProductDetailView. onCreate injects dependencies, inflates the layout, and hands the gallery and
 * TaggStar views to ProductDetailView. It then attaches a sheet callback that fades the gallery
 * foreground as the sheet slides, loads the product from the intent extras and sets up bottom
 * navigation. showGallery later sets the sheet's peek height from the screen height and the
 * gallery's reported space. The companion launchers write the extras that readIntentExtras reads
 * back, and both start the activity for a result.
 */
package com.zalmerix.app.ui.productdetail

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.ScreenUtils
import com.zalmerix.app.base.ui.view.widget.showErrorSnackBar
import com.zalmerix.app.ui.deeplink.ProductDetailLink
import com.zalmerix.app.ui.productdetail.images.SlidingImageView
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.productdetail.tagstar.TaggStarView
import com.zalmerix.app.ui.productdetail.views.ProductDetailView
import com.zalmerix.app.ui.storefinder.SearchStoreFinderActivity
import com.zalmerix.app.ui.tabhost.activity.MergedBagListener
import com.zalmerix.app.ui.tabhost.activity.NavigationItem
import com.zalmerix.app.ui.tabhost.activity.TabBottomNavigationView
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.FragmentNavigator.getTagForActionId
import com.zalmerix.app.util.FragmentNavigator.getTagForTab
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.GalleryItem
import com.zalmerix.domain.data.storefinder.FindAStoreNavigation
import com.tigerspike.newlook.R
import kotlin.math.roundToInt

/**
 * Container activity used to view product details
 */
class ProductDetailActivity : BaseActivity(), MergedBagListener {

    /**
     * This holds 0 until onCreate caches the real height, and showGallery's peek height
     * calculation relies on that cached value.
     */
    private var screenHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are already set while the base
        // class's onCreate runs.
        injectDependencies()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)

        // The overlay starts fully transparent, which matches a sheet slide offset of 0.
        findViewById<SlidingImageView>(R.id.slidingImageView)?.foreground?.alpha = 0
        // ProductDetailView gets references to views it does not own, so it can drive the gallery
        // and the TaggStar view itself.
        findViewById<ProductDetailView>(R.id.productDetailView)
            .slidingImageView = findViewById(R.id.slidingImageView)
        findViewById<ProductDetailView>(R.id.productDetailView).taggStarView = findViewById<TaggStarView>(R.id.taggStarView)

        screenHeight = ScreenUtils.getScreenHeight(windowManager)

        // The behavior field is assigned only here, so toggleBottomSheet and showGallery depend on
        // onCreate having run.
        bottomSheetBehavior = BottomSheetBehavior.from<View>(findViewById(R.id.productBottomSheet))
        bottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val slidingImageView = findViewById<SlidingImageView>(R.id.slidingImageView)
                if (slidingImageView != null) {
                    val foreground = slidingImageView.foreground
                    // Between collapsed and expanded, slideOffset runs from 0 to 1 and maps to an
                    // alpha from 0 to 255. For example, an offset of 0.5 gives 127.5, which rounds
                    // to 128.
                    foreground.alpha = (slideOffset * 255.0).roundToInt()
                }
            }
        })

        // This runs after the views are wired into ProductDetailView, so loadProduct finds them in
        // place.
        readIntentExtras()
        setupBottomNavigation()

        findViewById<FrameLayout>(R.id.navigationImageView)?.setOnClickListener { onBackPressed() }

        title = ""
        val productImageView = findViewById<ImageView>(R.id.productImageView)

        // With clipping on, the image is cropped to the oval below; a square view shows as a
        // circle.
        productImageView.clipToOutline = true
        productImageView.outlineProvider = ProductDetailOutlineProvider()
    }

    class ProductDetailOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The oval fills the view's full bounds and is recomputed from the current width and
            // height each time the outline is requested.
            outline.setOval(0, 0, view.width, view.height)
        }
    }

    private fun readIntentExtras() {
        // The product extra is required, while missing string extras fall back to an empty string.
        // The deeplink keys match the ones startForDeeplink writes.
        val productCode = intent.getSerializableExtra(EXTRA_PRODUCT_CODE) as ProductVariant
        val category = intent.getStringExtra(EXTRA_CATEGORY) ?: ""

        //deep links extras
        val campaignName = intent.getStringExtra("deeplink_campaign_key") ?: ""
        val pExternalCampaignName = intent.getStringExtra("deeplink_ext_cam_key") ?: ""
        val referringActivity = intent.getStringExtra("deeplink_referrer_key") ?: ""
        val isDeeplink = intent.getBooleanExtra("deeplink_key", false)
        // A result is set only when a campaign name is present. It carries the home tab's tag
        // under "SelectedTab", which lets the caller switch to home when this screen closes.
        if (campaignName.isNotEmpty()) {
            val result = Intent()
            result.putExtra("SelectedTab", getTagForTab(NavigationItem.HOME))
            setResult(RESULT_OK, result)
        }

        findViewById<ProductDetailView>(R.id.productDetailView)?.loadProduct(
                productCode,
                category,
                campaignName,
                pExternalCampaignName,
                referringActivity,
                isDeeplink
        )
    }

    /**
     * The result goes straight to ProductDetailView, and super is not called.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        findViewById<ProductDetailView>(R.id.productDetailView)
            .forwardPermissionResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 101 is handled. For any other code, only super's handling runs.
        when (requestCode) {
            101 -> {
                findViewById<ProductDetailView>(R.id.productDetailView).onFindInStoreResult(resultCode)
            }
        }
    }

    private fun setupBottomNavigation() {

        // The current item and the listener are set only when the launching intent carries a
        // selected tab. Both launchers in the companion always supply one.
        val selectedNavItem: NavigationItem? = intent.getSerializableExtra(EXTRA_SELECTED_TAB) as NavigationItem?
        selectedNavItem?.let {
            findViewById<TabBottomNavigationView>(R.id.bottomNavigationView)?.setCurrentItem(it)
            findViewById<TabBottomNavigationView>(R.id.bottomNavigationView)
                ?.setOnNavigationItemSelectedListener {
                    // A tap maps the menu item id to a NavigationItem, turns that into a fragment
                    // tag and opens TabHostActivity on that tag. Returning true marks the item as
                    // selected.
                    val tab: NavigationItem = NavigationItem.fromActionId(it.itemId)
                    val navigationTargetTag: String = getTagForActionId(tab)
                    TabHostActivity.launch(
                        this@ProductDetailActivity,
                        fragmentTag = navigationTargetTag
                    )
                    true
                }
        }
    }

    private fun injectDependencies() {
        (application as NewLookApplication).appComponent
            .productDetailComponent(ProductDetailComponent.ProductDetailModule(this))
            .injectActivity(this)
    }

    override fun onBackPressed() {
        // The screen closes only when ProductDetailView reports that no dialog is ready. Otherwise
        // the back press is consumed without closing anything.
        if (!findViewById<ProductDetailView>(R.id.productDetailView).isDialogReady()) {
            finish()
            super.onBackPressed()
        }
    }

    override fun showNoNetworkMessage() {
        // The snackbar is anchored to the coordinator layout that holds the bottom sheet.
        showErrorSnackBar(
            getString(R.string.no_network_connection),
            findViewById<CoordinatorLayout>(R.id.bottomSheetCoordinatorLayout)
        )
    }

    fun openStoreFinder(storeId: String, latitude: String, longitude: String) {
        SearchStoreFinderActivity.startWithStoreInfo(
            this,
            FindAStoreNavigation.STORE_DETAILS_WITH_METADATA,
            storeId,
            latitude,
            longitude
        )
    }

    /**
     * Each height emission sets peekHeight to screenHeight minus visibleNegativeSpace. For
     * example, 2000 minus 1400 gives 600. The value is applied only if it is positive and differs
     * from the current one, and only then is ProductDetailView made visible.
     */
    fun showGallery(galleryItems: List<GalleryItem>) {
        val slidingImageView = findViewById<SlidingImageView>(R.id.slidingImageView)
        if (slidingImageView != null) {
            slidingImageView.setupViewPager()
            slidingImageView.setGallery(galleryItems)

            slidingImageView.getHeightObservable().subscribe { visibleNegativeSpace: Int ->
                val peekHeight = screenHeight - visibleNegativeSpace
                if (peekHeight > 0 && peekHeight != bottomSheetBehavior!!.peekHeight) {
                    bottomSheetBehavior!!.peekHeight = peekHeight
                    findViewById<ProductDetailView>(R.id.productDetailView).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Enable layout transitions (animations) between changing between visible and invisible
     * widgets. A call will be ignored if accessibility is enabled.
     */
    fun setLayoutTransitionEnabled(enabled: Boolean) {
        // When accessibility is on, the current transition setting stays as it is.
        if (AccessibilityUtils.isAccessibilityEnabled(this)) return
        if (enabled) {
            val layoutTransition = LayoutTransition()
            // A fresh LayoutTransition is created on each enable, replacing any earlier one.
            findViewById<RelativeLayout>(R.id.imageHolder).layoutTransition = layoutTransition
        } else {
            findViewById<RelativeLayout>(R.id.imageHolder).layoutTransition = null
        }
    }

    /**
     * An expanded sheet collapses, and every other state, including dragging or settling, expands
     * it. Before onCreate the behavior is null and nothing happens.
     */
    fun toggleBottomSheet() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * The bottom navigation is shown only when earlyAccessOnly is true; otherwise it is removed
     * from the layout entirely.
     */
    override fun onMergedBagChanged(earlyAccessOnly: Boolean) {
        findViewById<TabBottomNavigationView>(R.id.bottomNavigationView).visibility =
            if (earlyAccessOnly) View.VISIBLE else View.GONE
    }

    /**
     * This stays null until onCreate assigns it from the productBottomSheet view.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    companion object {
        /**
         * Both launchers pass this request code to startActivityForResult.
         */
        val FIND_IN_STORE_REQUEST_CODE = 12345
        val EXTRA_PRODUCT_CODE = "PRODUCT_CODE"
        val EXTRA_CATEGORY = "CATEGORY"
        val EXTRA_SELECTED_TAB = "SELECTED_TAB"

        fun startWithProductCodes(
            context: Activity,
            category: String,
            productCodes: ProductVariant,
            currentSelectedItem: NavigationItem
        ) {
            // The selected tab, product variant and category are stored under the keys that
            // readIntentExtras and setupBottomNavigation read.
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra(EXTRA_SELECTED_TAB, currentSelectedItem)
            intent.putExtra(EXTRA_PRODUCT_CODE, productCodes)
            intent.putExtra(EXTRA_CATEGORY, category)
            context.startActivityForResult(intent, FIND_IN_STORE_REQUEST_CODE)
        }

        /**
         * Only the product code from the link is carried, wrapped in a ProductVariant with a null
         * second argument. The deeplink flag is always true here, and the campaign, external
         * campaign and referrer go under the string keys that readIntentExtras reads.
         */
        fun startForDeeplink(
            context: Activity,
            productDetailLink: ProductDetailLink,
            currentSelectedItem: NavigationItem
        ) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra(EXTRA_SELECTED_TAB, currentSelectedItem)
            intent.putExtra(
                EXTRA_PRODUCT_CODE,
                ProductVariant(ColourCode(productDetailLink.productCode), null)
            )
            intent.putExtra("deeplink_campaign_key", productDetailLink.campaignName)
            intent.putExtra("deeplink_ext_cam_key", productDetailLink.externalCampaign)
            intent.putExtra("deeplink_key", true)
            intent.putExtra("deeplink_referrer_key", productDetailLink.referrer)
            context.startActivityForResult(intent, FIND_IN_STORE_REQUEST_CODE)
        }
    }
}
