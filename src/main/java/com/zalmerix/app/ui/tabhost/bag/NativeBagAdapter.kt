/*
 * Turns the stored cart, saved items and flags into a flat list of BagItem rows in rebuild, and
 * serves those rows through the view-type, create and bind calls. Row holders read the adapter's
 * fields (country, variant, open entry, carousel flags) when bound, so the setters that change
 * them end in a rebuild or a notify call; setAnimateOnLoad only takes effect at the next bind of
 * the first product row. Nothing shows until a cart arrives through updateBag or updateEntries;
 * flags set earlier are only stored. Taps leave through PublishSubjects, so a subscriber hears
 * only taps made after it subscribed.
 */
package com.zalmerix.app.ui.tabhost.bag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.base.ui.components.CarouselVariant
import com.zalmerix.app.base.ui.view.widget.SelectableRecyclerAdapter
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.tabhost.bag.views.NativeBagProductItemView
import com.zalmerix.app.ui.tabhost.bag.views.ProductInfo
import com.zalmerix.app.util.AnimationPreferences
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.domain.data.nativeBag.Cart
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SavedItems
import com.zalmerix.domain.data.saveditems.SizeCode
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The bag list: a header (reservation message, delivery country and delivery information), one
 * row per entry, the applied promo codes, the saved-items carousel (above the entries when
 * setSavedItemsFirst is on) and, last, the footer with the add-promo-code button, whose coming into
 * view lets the bag screens open the price sheet. The user's taps come out of the observe*
 * streams. A product row is selected (its remove and move actions shown) by tapping it, one row at
 * a time; resetSelection closes it.
 */
class NativeBagAdapter(private val animationPreferences: AnimationPreferences) :
    SelectableRecyclerAdapter<RecyclerView.ViewHolder>() {

    /**
     * The rows rebuild last produced; every position the list asks about indexes into it, and it
     * stays empty until the first cart.
     */
    private var items: List<BagItem> = emptyList()
    /**
     * Null until updateEntries runs; while it is null, rebuild returns at once, so earlier calls
     * such as setSavedItemsFirst or removeSavedItem only store their state.
     */
    private var cart: Cart? = null
    private var savedItems: SavedItems? = null
    private var countryName: String = ""
    /**
     * Read both by rebuild, into the carousel row, and directly by CarouselViewHolder; a tap on
     * the carousel title flips it without a rebuild.
     */
    private var savedItemsCarouselExpanded = false
    private var savedItemsFirst = false
    /**
     * A one-shot request, cleared by the first product row's nudge.
     */
    private var animateOnLoad = false
    private var carouselVariant = CarouselVariant.HIDE
    private var reservationMessage: String? = null
    /**
     * The entry id of the one open row, or null when none is open.
     */
    private var selectedEntryId: String? = null

    /**
     * PublishSubjects replay nothing, so taps made before the bag screen subscribes are lost.
     */
    private val deliveryInformationSubject = PublishSubject.create<Unit>()
    private val deliveryCountrySubject = PublishSubject.create<Unit>()
    private val productSelectedSubject = PublishSubject.create<ProductVariant>()
    private val deletePromoCodeSubject = PublishSubject.create<String>()
    private val promoCodeSubject = PublishSubject.create<Unit>()
    private val carouselSwipeSubject = PublishSubject.create<Unit>()
    private val deleteProductSubject = PublishSubject.create<Entry>()
    private val editProductSubject = PublishSubject.create<ProductInfo>()
    private val moveProductSubject = PublishSubject.create<Pair<String, String>>()
    private val carouselStateSubject = PublishSubject.create<Boolean>()

    /**
     * Typed as Observable, so callers subscribe without a handle to push events themselves.
     */
    fun observeDeliveryInformation(): Observable<Unit> = deliveryInformationSubject
    fun observeDeliveryCountry(): Observable<Unit> = deliveryCountrySubject
    fun observeProductSelected(): Observable<ProductVariant> = productSelectedSubject
    fun observeDeletePromoCode(): Observable<String> = deletePromoCodeSubject
    fun observePromoCode(): Observable<Unit> = promoCodeSubject
    fun observeCarouselSwipe(): Observable<Unit> = carouselSwipeSubject
    fun observeDeleteProduct(): Observable<Entry> = deleteProductSubject
    fun observeChangeEditProduct(): Observable<ProductInfo> = editProductSubject

    /**
     * Emits the entry id and the entry's size product code.
     */
    fun observeMoveProduct(): Observable<Pair<String, String>> = moveProductSubject
    fun observeCarouselState(): Observable<Boolean> = carouselStateSubject

    /**
     * Shows the cart together with the saved-items carousel.
     */
    fun updateBag(cart: Cart, savedItems: SavedItems, countryName: String, savedItemsCarouselExpanded: Boolean) {
        // Both carousel values are stored before updateEntries so that its rebuild sees them
        // together with the new cart.
        this.savedItems = savedItems
        this.savedItemsCarouselExpanded = savedItemsCarouselExpanded
        updateEntries(cart, countryName)
    }

    /**
     * Shows the cart and keeps the carousel as it is.
     */
    fun updateEntries(cart: Cart, countryName: String) {
        this.cart = cart
        this.countryName = countryName
        // A new cart opens with every row closed, since the open entry may no longer be in it.
        selectedEntryId = null
        rebuild()
    }

    fun setAnimateOnLoad(animateOnLoad: Boolean) {
        this.animateOnLoad = animateOnLoad
    }

    fun setCarouselVariant(variant: CarouselVariant) {
        carouselVariant = variant
        // Only the header reads the variant, so only row 0 is redrawn.
        notifyHeader()
    }

    fun setReservationMessage(message: String?) {
        reservationMessage = message
        notifyHeader()
    }

    /**
     * Puts the carousel above the entries and uses the restyled carousel card.
     */
    fun setSavedItemsFirst(savedItemsFirst: Boolean) {
        this.savedItemsFirst = savedItemsFirst
        // A full rebuild, because the carousel row moves and its holder reads this flag for the
        // card layout.
        rebuild()
    }

    /**
     * Drops a saved item from the carousel once it has gone to the bag.
     */
    fun removeSavedItem(productCode: ProductCode) {
        // Before any saved items arrive there is nothing to drop.
        val current = savedItems ?: return
        // The code is matched against each item's product, colour and size codes, so a caller may
        // pass any of the three; every match goes, and an item without a size code is judged by
        // the other two.
        savedItems = current.copy(items = current.items.filterNot {
            it.code.code == productCode.code || it.colourCode.code == productCode.code || it.sizeCode?.code == productCode.code
        })
        rebuild()
    }

    /**
     * Redraws an entry's row, so its pickers go back to the entry's values.
     */
    fun refreshEntry(entryId: String) {
        // Linear search over the rows; an entry no longer shown gives -1 and nothing is redrawn.
        val position = items.indexOfFirst { it is BagItem.ProductItem && it.entry.entryId == entryId }
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * Redraws only when a row was open, since the bag screens call this on every scroll.
     */
    override fun resetSelection() {
        if (selectedEntryId != null) {
            selectedEntryId = null
            // The base class's reset, and with it a redraw, runs only when a row was open.
            super.resetSelection()
        }
    }

    private fun toggleSelection(entryId: String) {
        // Tapping the open row closes it; tapping another moves the selection there, so at most
        // one row is open.
        selectedEntryId = if (selectedEntryId == entryId) null else entryId
        // The whole list is redrawn, since the previously open row's position is not kept.
        notifyDataSetChanged()
    }

    private fun notifyHeader() {
        // Before the first cart the list is empty, and notifying row 0 there would point at a row
        // that does not exist.
        if (items.firstOrNull() is BagItem.HeaderItem) {
            notifyItemChanged(0)
        }
    }

    private fun rebuild() {
        val cart = cart ?: return
        val rows = mutableListOf<BagItem>(BagItem.HeaderItem)
        // An empty saved-items list gives no carousel row at all.
        val carousel = savedItems?.takeIf { it.items.isNotEmpty() }
            ?.let { BagItem.CarouselItem(it, savedItemsCarouselExpanded) }
        // For 2 entries, 1 coupon and some saved items the rows are header, product, product,
        // promo, carousel, footer; with savedItemsFirst on they are header, carousel, product,
        // product, promo, footer, six either way.
        if (savedItemsFirst && carousel != null) {
            rows.add(carousel)
        }
        cart.entries.forEach { rows.add(BagItem.ProductItem(it)) }
        cart.coupons.forEach { rows.add(BagItem.PromoCodeItem(it)) }
        if (!savedItemsFirst && carousel != null) {
            rows.add(carousel)
        }
        rows.add(BagItem.FooterItem)
        items = rows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * rebuild adds no kinds but these five, so the fallback branch covers the carousel row.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is BagItem.HeaderItem -> TYPE_HEADER
        is BagItem.ProductItem -> TYPE_PRODUCT
        is BagItem.PromoCodeItem -> TYPE_PROMO_CODE
        is BagItem.FooterItem -> TYPE_FOOTER
        else -> TYPE_CAROUSEL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each view type has its own layout, and this mapping must match getItemViewType and the
        // holder choice below.
        val layout = when (viewType) {
            TYPE_HEADER -> R.layout.native_bag_header_item
            TYPE_PRODUCT -> R.layout.native_bag_product_item
            TYPE_PROMO_CODE -> R.layout.native_bag_promo_code_item
            TYPE_FOOTER -> R.layout.native_bag_footer_item
            else -> R.layout.native_bag_carousel
        }
        val view = inflater.inflate(layout, parent, false)
        // The product layout's root must be a NativeBagProductItemView, since ProductViewHolder
        // casts its view to one.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(view)
            TYPE_PRODUCT -> ProductViewHolder(view)
            TYPE_PROMO_CODE -> PromoCodeViewHolder(view)
            TYPE_FOOTER -> FooterViewHolder(view)
            else -> CarouselViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer binds nothing: its one click listener is set in its holder's init.
        when (val item = items[position]) {
            is BagItem.HeaderItem -> (holder as HeaderViewHolder).bind()
            is BagItem.ProductItem -> (holder as ProductViewHolder).bind(item.entry, position)
            is BagItem.PromoCodeItem -> (holder as PromoCodeViewHolder).bind(item.coupon.couponCode)
            is BagItem.CarouselItem -> (holder as CarouselViewHolder).bind(item)
            else -> Unit
        }
    }

    private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Set once per holder; these listeners read no bound data, they only signal the tap.
            view.findViewById<View>(R.id.bag_header_delivery_country).setOnClickListener { deliveryCountrySubject.onNext(Unit) }
            view.findViewById<View>(R.id.bag_header_delivery_info).setOnClickListener { deliveryInformationSubject.onNext(Unit) }
        }

        fun bind() {
            itemView.findViewById<TextView>(R.id.bag_header_delivery_country).text =
                itemView.resources.getString(R.string.bag_delivering_to, countryName)
            // The reservation message shows only for the SHOW variant and a non-empty message.
            itemView.findViewById<TextView>(R.id.bag_header_reservation_message).apply {
                text = reservationMessage
                visibility = if (carouselVariant == CarouselVariant.SHOW && !reservationMessage.isNullOrEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Null until the first bind, so taps before then do nothing.
         */
        private var entry: Entry? = null

        init {
            // The row's edits go out through the adapter's edit stream for as long as the row lives.
            (view as NativeBagProductItemView).productEditSubject.subscribe(editProductSubject)
            // A tap on the row toggles its actions; the image and description have listeners of
            // their own, so taps on them open the product instead.
            view.setOnClickListener { entry?.let { toggleSelection(it.entryId) } }
            view.findViewById<View>(R.id.product_item_image).setOnClickListener { entry?.let { productSelectedSubject.onNext(it.toProductVariant()) } }
            view.findViewById<View>(R.id.product_item_description).setOnClickListener { entry?.let { productSelectedSubject.onNext(it.toProductVariant()) } }
            view.findViewById<View>(R.id.product_item_remove).setOnClickListener {
                // The open row closes before the removal goes out.
                resetSelection()
                entry?.let { deleteProductSubject.onNext(it) }
            }
            view.findViewById<View>(R.id.product_item_move_to_saved).setOnClickListener {
                resetSelection()
                entry?.let { moveProductSubject.onNext(Pair(it.entryId, it.selectedSizeProductCode)) }
            }
        }

        fun bind(entry: Entry, position: Int) {
            // Kept so the listeners set in init act on whichever entry the holder shows now.
            this.entry = entry
            (itemView as NativeBagProductItemView).bindEditableEntry(entry)
            // Actions show only on the open row, which is why toggleSelection redraws the list.
            itemView.findViewById<View>(R.id.product_item_actions).visibility =
                if (selectedEntryId == entry.entryId) View.VISIBLE else View.GONE
            loadImage(entry)
            // The first row nudges once to show that it can be opened.
            if (position == firstProductPosition() && (animateOnLoad || animationPreferences.isShowBagAnimation)) {
                // Both triggers are cleared, so the nudge plays once; with density 3 it slides 144
                // px left for 300 ms and back for 300 ms.
                animateOnLoad = false
                animationPreferences.isShowBagAnimation = false
                itemView.animate().translationX(-itemView.resources.displayMetrics.density * 48).setDuration(300L)
                    .withEndAction { itemView.animate().translationX(0f).setDuration(300L).start() }
                    .start()
            }
        }

        private fun loadImage(entry: Entry) {
            val imageView = itemView.findViewById<ImageView>(R.id.product_item_image)
            // The primary image if there is one, else the first; a null or empty list gives none.
            val media = entry.product.media?.let { list -> list.firstOrNull { it.primary } ?: list.firstOrNull() }
            if (media == null) {
                // Clears any image left from an earlier bind of this holder.
                imageView.setImageDrawable(null)
                return
            }
            // Asks for an image a third of the screen wide: 360 px on a 1080 px screen.
            val url = ImageUrlBuilder(imageView.context)
                .setPath(media.url)
                .addParam("strip", "true")
                .addFlagParam("img404")
                .withScaledWidth(imageView.resources.displayMetrics.widthPixels / 3).toString()
            Glide.with(imageView.context)
                .load(url)
                .apply(RequestOptions.centerCropTransform())
                .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
                .into(imageView)
        }
    }

    private inner class PromoCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private var couponCode: String? = null

        init {
            view.findViewById<View>(R.id.bag_promo_code_delete).setOnClickListener { couponCode?.let { deletePromoCodeSubject.onNext(it) } }
        }

        fun bind(code: String) {
            couponCode = code
            itemView.findViewById<TextView>(R.id.bag_promo_code_text).text = code
        }
    }

    private inner class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<View>(R.id.bag_footer_add_promo_code).setOnClickListener { promoCodeSubject.onNext(Unit) }
        }
    }

    private inner class CarouselViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each carousel holder has its own inner adapter.
         */
        private val carouselAdapter = BagCarouselAdapter()
        private val recyclerView = view.findViewById<RecyclerView>(R.id.bag_carousel_recycler)

        init {
            recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = carouselAdapter
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Fires once when a drag starts, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) carouselSwipeSubject.onNext(Unit)
                }
            })
            view.findViewById<View>(R.id.bag_carousel_title).setOnClickListener {
                // Flipped in place without a rebuild; later binds read the same field, so the
                // carousel keeps its state, and the screen hears the new one.
                savedItemsCarouselExpanded = !savedItemsCarouselExpanded
                recyclerView.visibility = if (savedItemsCarouselExpanded) View.VISIBLE else View.GONE
                carouselStateSubject.onNext(savedItemsCarouselExpanded)
            }
        }

        fun bind(item: BagItem.CarouselItem) {
            // The restyled card goes with the carousel-first order.
            carouselAdapter.newLayout = savedItemsFirst
            carouselAdapter.setItems(item.savedItems)
            carouselAdapter.notifyDataSetChanged()
            recyclerView.visibility = if (savedItemsCarouselExpanded) View.VISIBLE else View.GONE
        }
    }

    /**
     * -1 when the cart has no entries; bound positions are never negative, so no row nudges then.
     */
    private fun firstProductPosition() = items.indexOfFirst { it is BagItem.ProductItem }

    /**
     * Opens the product at the entry's chosen colour and size.
     */
    private fun Entry.toProductVariant() = ProductVariant(ColourCode(selectedColourProductCode), SizeCode(selectedSizeProductCode))

    companion object {
        // The five types must stay distinct; both view-type switches above fall back to the
        // carousel for any type not matched.
        private const val TYPE_HEADER = 0
        private const val TYPE_PRODUCT = 1
        private const val TYPE_PROMO_CODE = 2
        private const val TYPE_FOOTER = 3
        private const val TYPE_CAROUSEL = 4

        /**
         * The product rows' view type: their views keep picker and selection state, so the list
         * doesn't recycle them.
         */
        @JvmStatic
        fun nonRecycledViewType(): Int = TYPE_PRODUCT
    }
}
