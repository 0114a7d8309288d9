/*
 * Renders one bag line item and acts as the display side of a BagItemPresenter, which owns the
 * logic and calls back into the view's setters. The presenter is attached while the view is in a
 * window and detached when it leaves. bindEditableEntry and refreshEntry hand an Entry to the
 * presenter, which then drives the price, colour, size, quantity, promotion and message setters.
 * Picker containers expose their click streams, and picker sheets return the chosen value as an
 * Observable. Confirmed edits come back through triggerEdit and leave via productEditSubject.
 * Every child is looked up with findViewById on each call, so the view holds no cached child
 * references.
 */
package com.zalmerix.app.ui.tabhost.bag.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zalmerix.app.ui.productdetail.views.ProductPickerSheet
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.ui.tabhost.bag.cart.BagItemPresenter
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption
import com.tigerspike.newlook.R

import io.reactivex.Observable

/**
 * Takes a non-null AttributeSet, so it is created by layout inflation rather than built directly
 * in code.
 */
internal class NativeBagProductItemView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), BagItemPresenter.View {
    /**
     * Each item view owns its own presenter instance, so bag rows never share presenter state.
     */
    private val presenter = BagItemPresenter()
    /**
     * Carries one ProductInfo per triggerEdit call. As a PublishSubject it delivers only to
     * observers subscribed at that moment and replays nothing.
     */
    val productEditSubject = io.reactivex.subjects.PublishSubject.create<ProductInfo>()

    /**
     * RxView.clicks installs the container's click listener when subscribed, so a second
     * subscription on the same container replaces the first.
     */
    override fun chooseColourEvents(): Observable<Any> {
        return RxView.clicks(findViewById(R.id.product_detail_color_picker_container))
    }

    override fun chooseSizeEvents(): Observable<Any> {
        return RxView.clicks(findViewById(R.id.product_detail_size_picker_container))
    }

    override fun chooseQuantityEvents(): Observable<Any> {
        return RxView.clicks(findViewById(R.id.product_item_panel_quantity_container))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // bindEditableEntry and refreshEntry pass this view explicitly, so binding does not depend
        // on this attachment having happened first.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the attach above and keeps the presenter from holding this view once it has
        // left the window.
        presenter.detachView()
    }

    fun bindEditableEntry(itemEntry: Entry) {
        presenter.bindEditableItem(itemEntry, this)
    }

    fun refreshEntry(itemEntry: Entry) {
        presenter.bindReadOnlyItem(itemEntry, this)
    }

    /**
     * Used by both error states. resetItemView restores only the read-only colour and size; the
     * picker containers come back through showSizeState, showColourState and showQuantity.
     */
    private fun hideOptionalViews() {
        findViewById<ImageView>(R.id.product_item_colour_read_only).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.product_detail_color_picker_container).visibility = View.GONE
        findViewById<TextView>(R.id.product_item_size_read_only).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.product_detail_size_picker_container).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.product_item_panel_quantity_container).visibility = View.GONE
    }

    override fun setQuantityPrice(formattedValue: String) {
        findViewById<TextView>(R.id.product_item_price_each).visibility = View.VISIBLE
        // The formatted price fills the placeholder of the each template, and the line is made
        // visible here because showPriceDetails hides it.
        findViewById<TextView>(R.id.product_item_price_each).text =
                String.format(resources.getString(R.string.each), formattedValue)
    }

    override fun setItemDescription(selectedProductDisplayName: String) {
        findViewById<TextView>(R.id.product_item_description).text = selectedProductDisplayName
    }

    // Builds the accessibility description of the price from the product name, previous and current price
    override fun bindEntry(itemEntry: Entry) {
        var previousPriceDescription = ""
        // A missing price, a missing previous price or an empty formatted value all count as
        // having no previous price, so nothing is added.
        if (!itemEntry.price?.previous?.formattedValue.isNullOrEmpty()) {
            previousPriceDescription =
                    previousPriceDescription + " " +
                    resources.getString(R.string.accessibility_previous_price, itemEntry.price?.previous?.formattedValue)
        }
        // If previous is "£20" and current is "£15", the result is " <previous-price text> £15".
        // Without a previous price it is " £15", still with its leading space.
        val priceDescription = "$previousPriceDescription ${itemEntry.price?.current?.formattedValue}"
        // The name is joined directly to priceDescription, and that leading space separates the
        // name from the price text.
        findViewById<TextView>(R.id.product_item_current_price).contentDescription =
                itemEntry.product.selectedProductDisplayName + priceDescription + resources.getString(R.string.accessibility_checkout_item_options)
    }

    override fun hidePreviousPrice() {
        // Only the colour changes here; the previous price itself is hidden by showPriceDetails
        // and shown by setPreviousPriceValue.
        findViewById<TextView>(R.id.product_item_current_price).setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    override fun showPreviousPrice() {
        findViewById<TextView>(R.id.product_item_current_price).setTextColor(ContextCompat.getColor(context, R.color.plp_product_new_price))
    }

    override fun resetItemState() {
        // INVISIBLE hides the options but keeps their layout space, so the row height does not
        // jump.
        findViewById<View>(R.id.product_item_options_group).visibility = View.INVISIBLE
    }

    override fun resetItemView() {
        // Undoes resetItemState and the read-only hiding, and clears both message lines before the
        // presenter shows whichever apply.
        findViewById<View>(R.id.product_item_options_group).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.product_item_colour_read_only).visibility = View.VISIBLE
        findViewById<TextView>(R.id.product_item_size_read_only).visibility = View.VISIBLE
        findViewById<TextView>(R.id.product_item_status_message).visibility = View.GONE
        findViewById<TextView>(R.id.product_item_bottom_message).visibility = View.GONE
    }

    override fun triggerEdit(
        entry: Entry,
        sizeCode: String,
        qty: Int,
        type: ProductInfo.EditType
    ) {
        // Sizes are identified by code and quantities by count, tagged with the entry so a
        // subscriber knows which line to update.
        productEditSubject.onNext(ProductInfo(entry.entryId, sizeCode, qty, type))
    }

    /**
     * mutate gives this swatch its own drawable state, so recolouring it does not change other
     * views sharing that drawable. The cast requires the swatch's drawable to be a
     * GradientDrawable.
     */
    override fun showColourSelected(color: String?) {
        (findViewById<ImageView>(R.id.product_detail_color_picker_swatch).drawable.mutate() as GradientDrawable)
            .setColor(Color.parseColor(color))
    }

    override fun showSizeName(sizeName: SizeName) {
        findViewById<TextView>(R.id.product_detail_size_picker_text).text = sizeName.name
    }

    override fun showQuantitySelectedText(quantity: String) {
        findViewById<TextView>(R.id.product_item_panel_quantity_text).text =
                resources.getString(R.string.quantity, quantity)
    }

    override fun showSizeOptionChoices(sizeOptions: List<SizeOption>): Observable<SizeOption> {
        // Each call builds a fresh picker sheet, and its result is adapted to an Observable for
        // the presenter.
        return ProductPickerSheet(context).showSizePicker(sizeOptions).toObservable()
    }

    override fun showColourOptionChoices(colourOptions: List<ColourOption>): Observable<ColourCode> {
        // Maps the chosen option to its colour code, so the presenter gets only the code.
        return ProductPickerSheet(context).showColourPicker(colourOptions).map { it.colourCode }.toObservable()
    }

    override fun showQuantityOptionChoices(quantities: List<String>): Observable<String> {
        return ProductPickerSheet(context).showQuantityPicker(quantities).toObservable()
    }

    override fun setUndeliverable(@StringRes stringId: Int) {
        // Strips the row to a bare status: pickers hidden, promotions cleared, the each and
        // previous prices hidden, then the current price blanked and the message shown.
        hideOptionalViews()
        clearPromotions()
        showPriceDetails()
        findViewById<TextView>(R.id.product_item_current_price).text = ""
        findViewById<TextView>(R.id.product_item_status_message).visibility = View.VISIBLE
        findViewById<TextView>(R.id.product_item_status_message).setText(stringId)
    }

    override fun setOutOfStockMessage(@StringRes stringId: Int) {
        // Unlike setUndeliverable, this keeps the prices and promotions and only swaps the options
        // for the message.
        hideOptionalViews()
        findViewById<TextView>(R.id.product_item_status_message).visibility = View.VISIBLE
        findViewById<TextView>(R.id.product_item_status_message).setText(stringId)
    }

    override fun setBottomMessage(@StringRes stringId: Int) {
        findViewById<TextView>(R.id.product_item_bottom_message).visibility = View.VISIBLE
        findViewById<TextView>(R.id.product_item_bottom_message).setText(stringId)
    }

    override fun setCurrentPriceValue(formattedValue: String) {
        findViewById<TextView>(R.id.product_item_current_price).text = formattedValue
    }

    override fun setPreviousPriceValue(formattedValue: String) {
        findViewById<TextView>(R.id.product_item_previous_price).text = formattedValue
        findViewById<TextView>(R.id.product_item_previous_price).visibility = View.VISIBLE
    }

    override fun setPreviousPricePaintFlag(flags: Int) {
        // Replaces the whole flag set, so the caller must pass every flag it wants kept, not just
        // the one to add.
        findViewById<TextView>(R.id.product_item_previous_price).paintFlags = flags
    }

    override fun showSinglePriceDetails() {
        // Loads a new Typeface from the assets on every call; the call fails if the asset path
        // does not exist.
        findViewById<TextView>(R.id.product_item_previous_price).typeface =
                Typeface.createFromAsset(resources.assets, "fonts/Gibson-SemiBold.otf")
        findViewById<TextView>(R.id.product_item_previous_price).setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    override fun showMultiplePriceDetails() {
        findViewById<TextView>(R.id.product_item_previous_price).typeface =
                Typeface.createFromAsset(resources.assets, "fonts/Gibson-Regular.ttf")
        findViewById<TextView>(R.id.product_item_previous_price).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.warm_grey_four
            )
        )
    }

    override fun showSinglePriceLayout() {
        // getDimension already returns pixels, so the size is set in PX; using SP would scale it a
        // second time.
        findViewById<TextView>(R.id.product_item_previous_price).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.plp_price_text_size)
        )
    }

    override fun showMultiplePriceLayout() {
        findViewById<TextView>(R.id.product_item_previous_price).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.plp_price_text_size_small)
        )
    }

    override fun clearPromotions() {
        findViewById<TextView>(R.id.product_item_promotion_fired).text = ""
        findViewById<TextView>(R.id.product_item_promotion_fired).visibility = View.GONE
        findViewById<TextView>(R.id.product_item_promotion_potential).text = ""
        findViewById<TextView>(R.id.product_item_promotion_potential).visibility = View.GONE
    }

    override fun showPriceDetails() {
        // Resets price extras to hidden with no paint flags, which drops any strike-through.
        // setQuantityPrice and setPreviousPriceValue show them again.
        findViewById<TextView>(R.id.product_item_price_each).visibility = View.GONE
        findViewById<TextView>(R.id.product_item_previous_price).visibility = View.GONE
        findViewById<TextView>(R.id.product_item_previous_price).paintFlags = 0
    }

    override fun showQuantity(quantity: String, isReadOnly: Boolean) {
        // Exactly one of the read-only label and the quantity picker container ends up visible.
        if (isReadOnly) {
            findViewById<TextView>(R.id.product_item_quantity_read_only).text =
                    resources.getString(R.string.quantity, quantity)
            findViewById<TextView>(R.id.product_item_quantity_read_only).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.product_item_panel_quantity_container).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.product_item_panel_quantity_text).text =
                    resources.getString(R.string.quantity, quantity)
            findViewById<TextView>(R.id.product_item_panel_quantity_text).contentDescription =
                    resources.getString(R.string.accessibility_quantity, quantity)
            findViewById<TextView>(R.id.product_item_quantity_read_only).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.product_item_panel_quantity_container).visibility = View.VISIBLE
        }
    }

    override fun showSizeState(
        sizeProductCode: String,
        size: String,
        isFixed: Boolean,
        showAsReadOnly: Boolean
    ) {
        // The picker appears only when the size is neither fixed nor forced read-only. For
        // example, isFixed false with showAsReadOnly true still shows the read-only label.
        if (!isFixed && !showAsReadOnly) {
            findViewById<TextView>(R.id.product_detail_size_picker_text).text = size
            findViewById<TextView>(R.id.product_item_size_read_only).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.product_detail_size_picker_container).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.product_item_size_read_only).text = size
            findViewById<TextView>(R.id.product_item_size_read_only).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.product_detail_size_picker_container).visibility = View.GONE
        }
    }

    override fun showColourState(
        colorProductCode: String,
        color: String,
        isFixed: Boolean,
        showAsReadOnly: Boolean
    ) {
        // Color.parseColor accepts forms such as "#12ab34" and throws on others, such as
        // "not-a-colour". Any failure falls back to the fixed colour, so one bad value cannot
        // break the row.
        val parsedColor = try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor("#e8e8e8")
        }

        // Uses the same rule as showSizeState, and only the swatch that will be visible gets
        // recoloured.
        if (!isFixed && !showAsReadOnly) {
            (findViewById<ImageView>(R.id.product_detail_color_picker_swatch).drawable.mutate() as GradientDrawable)
                .setColor(parsedColor)
            findViewById<ImageView>(R.id.product_item_colour_read_only).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.product_detail_color_picker_container).visibility = View.VISIBLE
        } else {
            (findViewById<ImageView>(R.id.product_item_colour_read_only).drawable.mutate() as GradientDrawable)
                .setColor(parsedColor)
            findViewById<ImageView>(R.id.product_item_colour_read_only).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.product_detail_color_picker_container).visibility = View.GONE
        }
    }

    override fun setPromotionFiredText(message: String) {
        findViewById<TextView>(R.id.product_item_promotion_fired).text = message
        findViewById<TextView>(R.id.product_item_promotion_fired).visibility = View.VISIBLE
    }

    override fun setPromotionPotentialText(message: String) {
        findViewById<TextView>(R.id.product_item_promotion_potential).text = message
        findViewById<TextView>(R.id.product_item_promotion_potential).visibility = View.VISIBLE
    }

    override fun showSizeChoices() {
        // Puts the bottom message in red and gives the size picker a red background; nothing in
        // this view reverts those styles.
        findViewById<TextView>(R.id.product_item_bottom_message).setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.red_alpha_background
            )
        )
        findViewById<TextView>(R.id.product_item_bottom_message).setTextColor(ContextCompat.getColor(context, R.color.red))
        findViewById<ConstraintLayout>(R.id.product_detail_size_picker_container).background =
                ContextCompat.getDrawable(context, R.drawable.spinner_red_bg)
    }

    override fun showColourChoices() {
        // Mirrors showSizeChoices but highlights the colour picker container instead.
        findViewById<TextView>(R.id.product_item_bottom_message).setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.red_alpha_background
            )
        )
        findViewById<TextView>(R.id.product_item_bottom_message).setTextColor(ContextCompat.getColor(context, R.color.red))
        findViewById<ConstraintLayout>(R.id.product_detail_color_picker_container).background =
                ContextCompat.getDrawable(context, R.drawable.spinner_red_bg)
    }

}
