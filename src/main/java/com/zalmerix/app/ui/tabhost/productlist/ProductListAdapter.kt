/*
 * Shows a product list in a RecyclerView from one flat list of ListItem entries: a count header,
 * product cards, visual-search cards, and trailing loading, network-error or empty markers. Each
 * entry maps to a view type. For product cards that type depends on the fixed layout mode, and
 * each type maps to a column span and a view holder that binds it. addProducts and
 * addVisualSearchProducts insert the header once and append cards, while the show/hide methods add
 * or remove the markers and send matching change notifications. updateSocialProof stores messages
 * per product code and rebinds the cards they affect. Card taps emit a ProductSelection through
 * the Observable returned by getProductSelections.
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.ui.productdetail.tagstar.TaggStarCode
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorValues
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorView
import com.zalmerix.app.util.AccessibilityUtils
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.domain.data.products.BadgeType
import com.zalmerix.domain.data.products.HighlightBadge
import com.zalmerix.domain.data.products.PromotionBadge
import com.zalmerix.domain.data.products.list.Product
import com.zalmerix.domain.data.saveditems.Price
import com.zalmerix.external.repository.taggstar.ProductMessages
import com.tigerspike.newlook.R

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * viewMode is fixed for the adapter's lifetime, so the column count and the layout chosen for
 * ProductContent items never change after construction.
 */
class ProductListAdapter(context: Context, val viewMode: ProductListLayout) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read only when the header is bound, and setting it sends no notification, so a new value
     * appears only once the header is rebound.
     */
    var headerResultSize = 0
    /**
     * Read by bindHighlightBadge on each bind to shrink badge text, padding or image height.
     */
    var smallVariant = false

    /**
     * Captured once in pixels and divided by the column count to get each cell's image width, e.g.
     * 1080 px over 2 columns gives 540.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels
    private val items = mutableListOf<ListItem>()
    /**
     * Keyed by product id. Each entry keeps animationEnded across rebinds and recycling, so the
     * social-proof fade plays only once per product.
     */
    private val socialProofStates = mutableMapOf<String, SocialProofState>()
    /**
     * A PublishSubject replays nothing, so subscribers receive only the taps that happen after
     * they subscribe.
     */
    private val productSelectedSubject = PublishSubject.create<ProductSelection>()

    companion object {
        // View type ids returned by getItemViewType and switched on in onCreateViewHolder and
        // getSpanCount.
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_PRODUCT_DETAIL = 1
        private const val VIEW_TYPE_PRODUCT = 2
        private const val VIEW_TYPE_LOADING = 3
        private const val VIEW_TYPE_NETWORK_ERROR = 4
        private const val VIEW_TYPE_EMPTY = 5
        private const val VISUAL_SEARCH_ITEM = 6
    }

    /**
     * Gives how many columns the item at a position covers: header, error, loading and empty rows
     * take the full width, and any card takes one. For example, with numberOfColumns 2 the header
     * spans 2 and each product spans 1.
     */
    fun getSpanCount(position: Int) = when (getItemViewType(position)) {
        VIEW_TYPE_HEADER -> viewMode.numberOfColumns
        VIEW_TYPE_PRODUCT_DETAIL -> 1
        VIEW_TYPE_PRODUCT -> 1
        VISUAL_SEARCH_ITEM -> 1
        VIEW_TYPE_NETWORK_ERROR -> viewMode.numberOfColumns
        VIEW_TYPE_LOADING -> viewMode.numberOfColumns
        VIEW_TYPE_EMPTY -> viewMode.numberOfColumns
        else -> -1
    }

    /**
     * The item at the position picks the type. Products use the grid or detail type depending on
     * viewMode, while visual-search items have their own type in both modes.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is ListItem.HeaderItem -> VIEW_TYPE_HEADER
        is ListItem.ProductContent -> when (viewMode) {
            ProductListLayout.GRID -> VIEW_TYPE_PRODUCT
            ProductListLayout.DETAIL -> VIEW_TYPE_PRODUCT_DETAIL
        }
        is ListItem.VisualSearchContent -> VISUAL_SEARCH_ITEM
        is ListItem.LoadingItem -> VIEW_TYPE_LOADING
        is ListItem.NetworkErrorItem -> VIEW_TYPE_NETWORK_ERROR
        is ListItem.EmptyItem -> VIEW_TYPE_EMPTY
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    private fun inflateItemView(inflater: LayoutInflater, parent: ViewGroup, layoutRes: Int): View =
        inflater.inflate(layoutRes, parent, false)

    override fun getItemCount(): Int = items.size

    /**
     * An item that does not match its holder's kind is skipped (Unit). LoadingViewHolder has
     * nothing to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Card holders get a width of screenWidth / numberOfColumns, using integer division, for
        // the image URL.
        when (holder) {
            is ProductDetailViewHolder -> when (item) {
                is ListItem.ProductContent -> holder.bindProductDetail(holder.itemView.context, item.item, screenWidth / viewMode.numberOfColumns)
                else -> Unit
            }
            is ProductViewHolder -> when (item) {
                is ListItem.ProductContent -> holder.bindProduct(holder.itemView.context, item.item, screenWidth / viewMode.numberOfColumns)
                else -> Unit
            }
            is VisualSearchViewHolder -> when (item) {
                is ListItem.VisualSearchContent -> holder.bindVisualSearch(holder.itemView.context, item.item, screenWidth / viewMode.numberOfColumns)
                else -> Unit
            }
            is HeaderViewHolder -> holder.bind()
            is NetworkErrorViewHolder -> holder.bind()
            is EmptyViewHolder -> holder.bind()
        }
    }

    /**
     * Network-error and empty rows share the error_container layout and differ only in the text
     * set on bind. Visual-search cards reuse the product detail layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(inflateItemView(inflater, parent, R.layout.product_list_count_header))
            VIEW_TYPE_PRODUCT -> ProductViewHolder(inflateItemView(inflater, parent, R.layout.product_list_product_view))
            VIEW_TYPE_LOADING -> LoadingViewHolder(inflateItemView(inflater, parent, R.layout.product_list_loading))
            VIEW_TYPE_PRODUCT_DETAIL -> ProductDetailViewHolder(inflateItemView(inflater, parent, R.layout.product_list_product_detail_view))
            VIEW_TYPE_NETWORK_ERROR -> NetworkErrorViewHolder(inflateItemView(inflater, parent, R.layout.error_container))
            VIEW_TYPE_EMPTY -> EmptyViewHolder(inflateItemView(inflater, parent, R.layout.error_container))
            VISUAL_SEARCH_ITEM -> VisualSearchViewHolder(inflateItemView(inflater, parent, R.layout.product_list_product_detail_view))
            else -> throw RuntimeException("wrong item type")
        }
    }

    /**
     * clearItems has already notified a full reset, so the empty item is the only entry, and
     * items.size - 1 resolves to position 0.
     */
    fun showEmptyState() {
        clearItems()
        items.add(0, ListItem.EmptyItem)
        notifyItemInserted(items.size - 1)
    }

    /**
     * The header is added at index 0 only if it is missing. Because HeaderItem is a singleton,
     * contains matches by identity. The new cards go after every existing entry: e.g. header plus
     * 4 cards gives size 5, so 3 new cards are reported as range (5, 3).
     */
    fun addVisualSearchProducts(productList: List<Product>) {
        if (!items.contains(ListItem.HeaderItem)) {
            items.add(0, ListItem.HeaderItem)
            notifyItemInserted(0)
        }

        val size = items.size
        items.addAll(productList.map { ListItem.VisualSearchContent(it) })
        notifyItemRangeInserted(size, productList.size)
    }

    /**
     * Same flow as addVisualSearchProducts, but it wraps products as ProductContent, so their view
     * type follows viewMode.
     */
    fun addProducts(productList: List<Product>) {
        if (!items.contains(ListItem.HeaderItem)) {
            items.add(0, ListItem.HeaderItem)
            notifyItemInserted(0)
        }

        val size = items.size
        items.addAll(productList.map { ListItem.ProductContent(it) })
        notifyItemRangeInserted(size, productList.size)
    }

    /**
     * A product already in the map keeps its animationEnded flag and only swaps its data, so an
     * already faded-in message updates without fading again. A new product starts at false so its
     * message fades in once.
     */
    fun updateSocialProof(socialProofDataList: List<ProductMessages>) {
        for (socialProof in socialProofDataList) {
            val productCode = socialProof.productId
            val containsKey = socialProofStates.containsKey(socialProof.productId)
            if (containsKey) {
                socialProofStates[productCode]?.socialProofData = socialProof
            } else {
                socialProofStates[productCode] = SocialProofState(false, socialProof)
            }
        }

        // Only positions of cards whose code appears in this batch are rebound.
        findSocialProofPositions(socialProofDataList).forEach(::notifyItemChanged)
    }

    /**
     * Scans every item once against a map built by product id. Only ProductContent cards are
     * matched, so visual-search cards are never returned.
     */
    private fun findSocialProofPositions(list: List<ProductMessages>): List<Int> {
        val positions = mutableListOf<Int>()

        val socialProofData = list.indexByCode()

        for (index in items.indices) {
            val item = items[index]
            if (item is ListItem.ProductContent && socialProofData.containsKey(item.item.code.code)) {
                positions.add(index)
            }
        }

        return positions
    }

    /**
     * Appended at the end, so the notified position is the new last index.
     */
    fun showLoading() {
        items.add(ListItem.LoadingItem)
        notifyItemInserted(items.size - 1)
    }

    fun showNetworkError() {
        items.add(ListItem.NetworkErrorItem)
        notifyItemInserted(items.size - 1)
    }

    /**
     * remove drops the first NetworkErrorItem found. The reported position equals the index of the
     * last entry before removal, e.g. 6 items with the error at index 5 becomes size 5, reporting
     * 5.
     */
    fun hideNetworkError() {
        if (items.remove(ListItem.NetworkErrorItem)) {
            notifyItemRemoved(items.size)
        }
    }

    /**
     * Same position rule as hideNetworkError, applied to the loading marker.
     */
    fun hideLoading() {
        if (items.remove(ListItem.LoadingItem)) {
            notifyItemRemoved(items.size)
        }
    }

    /**
     * Returned as Observable so callers can subscribe but cannot push selections.
     */
    fun getProductSelections(): Observable<ProductSelection> = productSelectedSubject

    /**
     * Grid card: binds only the image and a click that emits the product code.
     */
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindProduct(context: Context, product: Product, width: Int) {
            loadProductImage(context, product, width)
            setupClickListener(product.code.code)
        }

        /**
         * The URL comes from the adapter's buildProductImageUrl. It is center-cropped, shows a
         * color placeholder while loading, and cross-fades in.
         */
        private fun loadProductImage(context: Context, product: Product, width: Int) {
            val imageUrlRequest = buildProductImageUrl(context, product, width)

            Glide.with(itemView.findViewById<ImageView>(R.id.gridProductImage).context)
                .load(imageUrlRequest)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(R.id.gridProductImage))
        }

        /**
         * The listener is replaced on every bind, so a recycled card emits the code of the product
         * it currently shows.
         */
        private fun setupClickListener(productCode: String) {
            val layout = itemView.findViewById<ConstraintLayout>(R.id.gridProductCard)
            layout.setOnClickListener {
                productSelectedSubject.onNext(ProductSelection(productCode))
            }
        }

    }

    /**
     * Detail card: image, save heart, name, badges, prices, social-proof message, and either
     * accessibility click handling or tap/double-tap gestures.
     */
    inner class ProductDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindProductDetail(context: Context, product: Product, width: Int) {
            val productCode = product.code.code

            loadProductImage(context, product, width)
            // String.format here yields the fixed label "Product List Page list". The third value
            // is always false.
            itemView.findViewById<SavedItemIndicatorView>(R.id.heartIndicator)
                .setSavedItemProductValues(
                    SavedItemIndicatorValues(
                        product.code,
                        product.price,
                        false,
                        String.format("Product List Page %s", "list")
                    )
                )
            itemView.findViewById<TextView>(R.id.productName).text = product.name.name

            bindHighlightBadge(product.highlightBadge)
            bindPromotionBadge(product.promotionBadge)
            bindPrices(product.price, product.previousPrice)

            // With accessibility on, the card gets a content description and a plain click
            // listener. Otherwise a gesture detector separates single and double taps.
            if (AccessibilityUtils.isAccessibilityEnabled(context)) {
                bindAccessibility(product)
            } else {
                setupTouchListener(productCode)
            }

            animateTaggStar(productCode)
        }

        /**
         * Resets the container before deciding whether to show it. Without this, a recycled view
         * would keep the previous product's message, visibility or half-finished fade.
         */
        private fun animateTaggStar(productCode: String) {
            val root = itemView.findViewById<LinearLayout>(R.id.tagStarContainer)
            val image = itemView.findViewById<ImageView>(R.id.tagStarImage)
            val text = itemView.findViewById<TextView>(R.id.tagStarText)

            // Cancelling stops a fade started for an earlier product bound to this view before the
            // new state is applied.
            root.animate().cancel()
            root.visibility = View.INVISIBLE
            root.alpha = 1F

            socialProofStates[productCode]?.let { socialProofState ->
                root.visibility = View.VISIBLE
                // Only the first message is shown. first() throws if productMessageDataList is
                // empty, so stored data needs at least one message.
                val messageData = socialProofState.socialProofData.productMessageDataList.first()
                // The title is wrapped in bold tags and followed by the message text, then parsed
                // as compact HTML.
                text.text = Html.fromHtml("<b>${messageData.title}</b> ${messageData.text}", Html.FROM_HTML_MODE_COMPACT)
                // QUANTITY_PURCHASE gets the trending icon, CURRENT_AUDIENCE or RECENT_AUDIENCE
                // get the star, and every other code gets the bag.
                image.setImageResource(when {
                        messageData.code == TaggStarCode.QUANTITY_PURCHASE.value -> R.drawable.ic_tagstar_trending
                        messageData.code == TaggStarCode.CURRENT_AUDIENCE.value || messageData.code == TaggStarCode.RECENT_AUDIENCE.value -> R.drawable.ic_tagstar_star
                        else -> R.drawable.ic_tagstar_bag
                    }
                )

                // Fade the message in only the first time it is shown for this product
                if (!socialProofState.animationEnded) {
                    // Starts fully transparent and fades to opaque over 400 ms after a 1000 ms
                    // delay. The end action marks the state, so later binds show the message at
                    // once.
                    root.alpha = 0F
                    root.animate()
                        .setStartDelay(1000)
                        .setDuration(400)
                        .alpha(1F)
                        .withEndAction {
                            root.alpha = 1F
                            socialProofState.animationEnded = true
                        }
                }

            }
        }

        /**
         * Builds the spoken label in this order: name, previous price (only when non-empty),
         * current price, then promotion text if present. For example, name "Shirt", price "10.00"
         * and no sale or badge give "Shirt 10.00".
         */
        private fun bindAccessibility(product: Product) {
            val accessibilityLabelBuilder = StringBuilder().apply {
                append(product.name.name)

                if (!product.previousPrice.formattedValue.isNullOrEmpty()) {
                    append(" ")
                    append(itemView.resources.getString(R.string.accessibility_previous_price, product.previousPrice.formattedValue))
                }

                append(" ")
                append(product.price.formattedValue)

                product.promotionBadge?.badgeText?.text?.let {
                    append(" ")
                    append(it)
                }

                // Inside apply, toString() is called on the StringBuilder, so this sets the
                // finished label.
                itemView.findViewById<ConstraintLayout>(R.id.productCards).contentDescription = toString()
            }

            val layout = itemView.findViewById<ConstraintLayout>(R.id.productCards)
            layout.setOnClickListener {
                productSelectedSubject.onNext(ProductSelection(product.code.code))
            }
        }

        /**
         * Both branches set the price color and the previous-price visibility, so a recycled card
         * never keeps a sale styling it no longer needs.
         */
        private fun bindPrices(price: Price, previousPrice: Price?) {
            itemView.findViewById<TextView>(R.id.productPrice).text = price.formattedValue

            // A null Price and a null or empty formattedValue both count as no previous price.
            if (previousPrice?.formattedValue.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.productPrice).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.black)
                )
                itemView.findViewById<TextView>(R.id.previousProductPrice).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.productPrice).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.plp_product_new_price)
                )
                itemView.findViewById<TextView>(R.id.previousProductPrice).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.previousProductPrice).text = previousPrice?.formattedValue
                // The strike-through flag is OR-ed in and never cleared here. In the other branch
                // the view is hidden instead.
                itemView.findViewById<TextView>(R.id.previousProductPrice).paintFlags =
                    itemView.findViewById<TextView>(R.id.previousProductPrice).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
        }

        /**
         * Same request as the grid card, loaded into the detail layout's image view.
         */
        private fun loadProductImage(context: Context, product: Product, width: Int) {
            val imageUrlRequest = buildProductImageUrl(context, product, width)

            Glide.with(itemView.findViewById<ImageView>(R.id.image).context)
                .load(imageUrlRequest)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(R.id.image))
        }

        /**
         * A null badge or empty text sets an empty string, clearing any text left from a previous
         * bind.
         */
        private fun bindPromotionBadge(promotionBadge: PromotionBadge?) {
            itemView.findViewById<TextView>(R.id.promotionTag)
                .text = promotionBadge?.let {
                if (!TextUtils.isEmpty(it.badgeText.text)) it.badgeText.text else ""
            } ?: ""
        }

        /**
         * A null badge hides both views. DYNAMIC or CATEGORY badges with text show a text label.
         * Every other badge shows an image, but only if it has a URL.
         */
        private fun bindHighlightBadge(highlightBadge: HighlightBadge?) {
            if (highlightBadge == null) {
                itemView.findViewById<ImageView>(R.id.badgeImage).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.badgeLabel).visibility = View.GONE

                return
            }

            val context = itemView.context
            // The local copy holds the adapter flag for the rest of this bind.
            val smallVariant = smallVariant

            if ((highlightBadge.badgeType == BadgeType.DYNAMIC || highlightBadge.badgeType == BadgeType.CATEGORY) && highlightBadge.badgeText.text.isNotEmpty()) {
                itemView.findViewById<ImageView>(R.id.badgeImage).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.badgeLabel).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.badgeLabel).text = highlightBadge.badgeText.text

                if (smallVariant) {
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension returning
                    // pixels.
                    itemView.findViewById<TextView>(R.id.badgeLabel).setTextSize(0, context.resources.getDimension(R.dimen.plp_badge_small_variant_text_size))
                    // New params keep the current width and make the height wrap the shrunken
                    // text.
                    itemView.findViewById<TextView>(R.id.badgeLabel).layoutParams =
                        ConstraintLayout.LayoutParams(
                            itemView.findViewById<TextView>(R.id.badgeLabel)
                                .layoutParams.width,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                        )
                    val padding =
                        context.resources.getDimension(R.dimen.plp_badge_small_variant_label_padding).toInt()
                    itemView.findViewById<TextView>(R.id.badgeLabel).setPadding(padding, padding, padding, padding)
                }
            } else {
                itemView.findViewById<TextView>(R.id.badgeLabel).visibility = View.GONE

                if (TextUtils.isEmpty(highlightBadge.imageUrl.url)) {
                    itemView.findViewById<ImageView>(R.id.badgeImage).visibility = View.GONE
                    return
                }

                if (smallVariant) {
                    itemView.findViewById<ImageView>(R.id.badgeImage).layoutParams = ConstraintLayout.LayoutParams(
                        itemView.findViewById<ImageView>(R.id.badgeImage).layoutParams.width,
                        context.resources.getDimension(R.dimen.plp_badge_small_variant_height).toInt()
                    )
                }

                // The badge URL has its query removed and strip=true added before loading.
                val imageUrl = ImageUrlBuilder.of(context)
                    .setUrl(highlightBadge.imageUrl.url)
                    .removeQuery()
                    .addParam("strip", "true")
                    .toString()

                Glide.with(itemView.findViewById<ImageView>(R.id.badgeImage).context)
                    .load(imageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemView.findViewById<ImageView>(R.id.badgeImage))

                // Made visible only after the load is started, having passed the empty-URL check
                // above.
                itemView.findViewById<ImageView>(R.id.badgeImage).visibility = View.VISIBLE
            }
        }

        /**
         * The detector waits out the double-tap timeout before confirming a single tap, so a
         * double tap does not also open the product.
         */
        private fun setupTouchListener(productCode: String) {
            val gesture = GestureDetector(
                itemView.findViewById<ImageView>(R.id.image).context,
                ProductDetailGestureListener(this@ProductListAdapter, productCode, this)
            )

            itemView.findViewById<ConstraintLayout>(R.id.productCards)
                .setOnTouchListener { _, motionEvent ->
                    gesture.onTouchEvent(motionEvent)
                }
        }

        /**
         * A double tap clicks the card's heart indicator, and a confirmed single tap emits this
         * product's code.
         */
        inner class ProductDetailGestureListener(
            private val adapter: ProductListAdapter,
            private val productCode: String,
            private val holder: ProductDetailViewHolder
        ) : GestureDetector.SimpleOnGestureListener() {

            override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
                holder.itemView.findViewById<SavedItemIndicatorView>(R.id.heartIndicator).callOnClick()
                return super.onDoubleTap(motionEvent)
            }

            override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
                adapter.productSelectedSubject.onNext(ProductSelection(productCode))
                // This returns the base class result for onSingleTapUp, not onSingleTapConfirmed.
                return super.onSingleTapUp(motionEvent)
            }

        }

    }

    /**
     * Reuses the detail layout but binds only the image, name and price, with single-tap
     * selection.
     */
    inner class VisualSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindVisualSearch(context: Context, product: Product, width: Int) {
            loadProductImage(context, product, width)
            itemView.findViewById<TextView>(R.id.productName).text = product.name.name
            bindPrice(product.price)
            setupTouchListener(product.code.code)
        }

        /**
         * Visual-search cards show one price in black and always hide the previous price.
         */
        private fun bindPrice(price: Price) {
            itemView.findViewById<TextView>(R.id.productPrice).text = price.formattedValue
            itemView.findViewById<TextView>(R.id.productPrice).setTextColor(
                ContextCompat.getColor(itemView.context, R.color.black)
            )
            itemView.findViewById<TextView>(R.id.previousProductPrice).visibility = View.GONE

        }

        /**
         * Uses a detector with only single-tap handling, so double taps trigger no action.
         */
        private fun setupTouchListener(productCode: String) {
            val gesture = GestureDetector(
                itemView.findViewById<ImageView>(R.id.image).context,
                VisualSearchGestureListener(this@ProductListAdapter, productCode)
            )

            itemView.findViewById<ConstraintLayout>(R.id.productCards)
                .setOnTouchListener { _, motionEvent ->
                    gesture.onTouchEvent(motionEvent)
                }
        }

        private fun loadProductImage(context: Context, product: Product, width: Int) {
            val imageUrlRequest = buildProductImageUrl(context, product, width)

            Glide.with(itemView.findViewById<ImageView>(R.id.image).context)
                .load(imageUrlRequest)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(itemView.findViewById<ImageView>(R.id.image))
        }

        /**
         * Emits the product code when a single tap is confirmed and has no double-tap action.
         */
        inner class VisualSearchGestureListener(
            private val adapter: ProductListAdapter,
            private val productCode: String
        ) : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
                adapter.productSelectedSubject.onNext(ProductSelection(productCode))
                return super.onSingleTapUp(motionEvent)
            }

        }

    }

    /**
     * Shows the loading layout as inflated and binds nothing.
     */
    inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * getQuantityString chooses the plural form from the count and also passes the count as
         * the format argument, e.g. 1 picks the singular form.
         */
        fun bind() {
            val resultsSize = headerResultSize
            itemView.findViewById<TextView>(R.id.productListNumberResults).text =
                itemView.context.resources.getQuantityString(R.plurals.results, resultsSize, resultsSize)
        }
    }

    inner class NetworkErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Forces the container visible and fills it with the connection-error texts.
         */
        fun bind() {
            itemView.findViewById<ConstraintLayout>(R.id.errorContainer).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.error_title).text = itemView.resources.getString(R.string.generic_connection_error_title)
            itemView.findViewById<TextView>(R.id.error_description).text = itemView.resources.getString(R.string.alert_no_network_connection_message)
        }
    }

    inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Same layout as the network error, filled with the no-products texts.
         */
        fun bind() {
            itemView.findViewById<ConstraintLayout>(R.id.errorContainer).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.error_title).text = itemView.resources.getString(R.string.no_products_state_empty_screen_header)
            itemView.findViewById<TextView>(R.id.error_description).text = itemView.resources.getString(R.string.no_products_state_empty_screen_body)
        }
    }

    /**
     * The object entries are singletons, so contains and remove match them by identity. The data
     * classes compare by their Product.
     */
    sealed class ListItem {
        object LoadingItem : ListItem()
        object HeaderItem : ListItem()
        object NetworkErrorItem : ListItem()
        object EmptyItem : ListItem()
        data class ProductContent(val item: Product) : ListItem()
        data class VisualSearchContent(val item: Product) : ListItem()
    }

    /**
     * Carries only the product code string emitted on a tap.
     */
    data class ProductSelection(val code: String)

    /**
     * Uses the first gallery image flagged primary, otherwise the first image. first() throws if
     * the gallery is empty. Every URL gets strip=true, the img404 flag and the given scaled width.
     */
    fun buildProductImageUrl(context: Context, product: Product, width: Int): String {
        val imageToShow = (product.gallery.firstOrNull { it.isPrimary
        } ?: product.gallery.first())
        val overlayBadgeUrlPath = product.overlayBadge?.overlayUrl

        /**
         * With an overlay badge, the image is set as the path and the overlay URL is added as
         * layer1 wrapped in dollar signs. Without one, the image URL is used as is.
         */
        return with(
            ImageUrlBuilder(context)
                .addParam("strip", "true")
                .addFlagParam("img404")
                .withScaledWidth(width)
        ) { overlayBadgeUrlPath?.run { setPath(imageToShow.url).addParam("layer1", String.format("$%s$", overlayBadgeUrlPath.url)) } ?: setUrl(imageToShow.url) }.toString()
    }

    /**
     * Removes the header too, so the next addProducts call inserts it again. A full reset is
     * notified because every position changes.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * If productIds repeat, associateBy keeps the last message for each id.
     */
    fun List<ProductMessages>.indexByCode(): Map<String, ProductMessages> =
        associateBy { it.productId }

    /**
     * Mutable and shared: the map holds the same instance that the fade's end action later marks
     * as finished.
     */
    class SocialProofState(var animationEnded: Boolean, var socialProofData: ProductMessages)
}
