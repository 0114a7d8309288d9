/*
 * Drives one bag row. Binding an entry shows its price, promotions, description and stock or
 * availability message, and enables or disables its colour, size and quantity controls. Three
 * BehaviorSubjects hold the latest entry, the selected colour and size codes, and the quantity as
 * a string; bindEditableItem fills them. attachView wires the view's colour, size and quantity tap
 * streams. On each tap the presenter takes the current entry and opens a chooser. On each pick it
 * updates the view, stores the pick in the subjects, and then calls triggerEdit with the stored
 * size code and quantity.
 */
package com.zalmerix.app.ui.tabhost.bag.cart

import android.graphics.Paint
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.tabhost.bag.views.ProductInfo
import com.zalmerix.data.products.toSizeOption
import com.zalmerix.domain.data.nativeBag.Entry
import com.zalmerix.domain.data.nativeBag.ProductAvailability
import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.ColourName
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class BagItemPresenter() : BasePresenter<BagItemPresenter.View>() {

    /**
     * Selected colour and size codes. bindEditableItem seeds this from the entry, and
     * updateSizeForColour and storeSizeCode replace it. showSizeChoices and the trigger methods
     * read its value with !!, so it must be seeded before any pick is handled.
     */
    private val productCodeSubject: BehaviorSubject<ProductVariant> = BehaviorSubject.create()
    /**
     * Quantity as a string. The trigger methods parse it with toInt. Its values come from
     * entry.quantity or from the "1" to "10" chooser.
     */
    private val productEditSubject: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * Latest bound entry. loadEntryFor* use take(1), so a tap made before any entry is pushed
     * waits until the first one arrives. Each tap otherwise uses whichever entry is latest at that
     * moment.
     */
    private val productEntrySubject: BehaviorSubject<Entry> = BehaviorSubject.create()

    interface View : BasePresenter.PresenterView {
        fun bindEntry(entry: Entry)

        //              PRODUCT PRICE STUFF
        fun showPriceDetails()
        fun showMultiplePriceLayout()
        fun showSinglePriceLayout()
        fun showSinglePriceDetails()
        fun showMultiplePriceDetails()

        fun setQuantityPrice(value: String)
        fun setCurrentPriceValue(value: String)
        fun setPreviousPriceValue(value: String)
        fun setPreviousPricePaintFlag(flags: Int)
        fun hidePreviousPrice()
        fun showPreviousPrice()

        //              PRODUCT VARIANT STUFF
        // AVAILABLE OPTIONS STATE
        fun showSizeChoices()
        fun showColourChoices()

        //RESET VIEW
        fun resetItemView()
        fun resetItemState()
        // The presenter always passes the size code and quantity held in its subjects, not the
        // picked value itself, so those must be stored before this is called.
        fun triggerEdit(entry: Entry, sizeCode: String, quantity: Int, editType: ProductInfo.EditType)

        fun showColourSelected(hexColour: String?)
        fun showSizeName(sizeName: SizeName)
        fun showQuantitySelectedText(quantity: String)

        //          PRODUCT STATUS STUFF
        fun setUndeliverable(res: Int)
        fun setBottomMessage(res: Int)
        fun setOutOfStockMessage(res: Int)
        fun setItemDescription(description: String)

        // COLOUR STUFF
        fun showColourState(productCode: String, hexColour: String, isStateEnable: Boolean, hasSingleColour: Boolean)
        fun chooseColourEvents(): Observable<Any>
        fun showColourOptionChoices(options: List<ColourOption>): Observable<ColourCode>

        // SIZE STUFF
        fun showSizeState(sizeProductCode: String, displayName: String, isStateEnable: Boolean, hasSingleSize: Boolean)
        fun chooseSizeEvents(): Observable<Any>
        fun showSizeOptionChoices(options: List<SizeOption>): Observable<SizeOption>

        // QUANTITY STUFF
        fun showQuantity(quantityLabel: String, hasStock: Boolean)
        fun chooseQuantityEvents(): Observable<Any>
        fun showQuantityOptionChoices(quantities: List<String>): Observable<String>

        // PROMOTIONS
        fun clearPromotions()
        fun setPromotionPotentialText(text: String)
        fun setPromotionFiredText(text: String)
    }

    /**
     * Each attach subscribes the three tap streams once. The disposables are handed to addTo from
     * BasePresenter.
     */
    override fun attachView(view: BagItemPresenter.View) {
        super.attachView(view)
        bindColourEvents(view)
        bindSizeEvents(view)
        bindQuantityEvents(view)
    }

    private fun bindColourEvents(view: View) {
        // With switchMap, a new tap drops the previous chooser stream, so only picks from the
        // latest chooser are handled. The inner take(1) completes after one entry.
        view.chooseColourEvents()
                .switchMap { loadEntryForColour(this, it) }
                .switchMap { pickColourOptions(this, view, it) }.subscribe()
                .addTo()
    }

    private fun bindSizeEvents(view: View) {
        view.chooseSizeEvents()
                .switchMap { loadEntryForSize(this, it) }
                .switchMap { pickSizeOptions(this, view, it) }.subscribe()
                .addTo()
    }

    private fun bindQuantityEvents(view: View) {
        view.chooseQuantityEvents()
                .switchMap { loadEntryForQuantity(this, it) }
                .switchMap { pickQuantityOptions(this, view, it) }.subscribe()
                .addTo()
    }


    /**
     * Unlike bindEditableItem, this also calls resetItemState but pushes nothing to the subjects
     * and shows no promotions or controls. Taps on an item bound only this way wait for an entry
     * that never arrives.
     */
    fun bindReadOnlyItem(itemEntry: Entry, itemView: View) {
        itemView.resetItemView()
        itemView.resetItemState()
        showPrice(itemEntry, itemView)
        itemView.setItemDescription(itemEntry.product.selectedProductDisplayName)
    }

    fun bindEditableItem(itemEntry: Entry, itemView: View) {

        // The subjects are filled before any view work, so a tap handled after this bind sees this
        // entry's codes and quantity.
        productEntrySubject.onNext(itemEntry)
        productCodeSubject.onNext(ProductVariant(ColourCode(itemEntry.selectedColourProductCode), SizeCode(itemEntry.selectedSizeProductCode)))
        productEditSubject.onNext(itemEntry.quantity.toString())

        itemView.resetItemView()
        showPromotions(itemEntry, itemView)
        showPrice(itemEntry, itemView)
        itemView.setItemDescription(itemEntry.product.selectedProductDisplayName)
        itemView.bindEntry(itemEntry)

        // Out of stock takes precedence: no availability message is set and no colour, size or
        // quantity state is shown.
        if (itemEntry.isOutOfStock)
        {
            itemView.setOutOfStockMessage(R.string.item_out_of_stock_status)
        }

        else
        {
            // UNDELIVERBLE only sets its message. OTHER_SIZES_AVAILABLE and OTHER_COLORS_AVAILABLE
            // set a message, open the matching choices and show all three controls enabled. Any
            // other value shows the three controls with the flag false.
            when(itemEntry.productAvailability)
            {
                ProductAvailability.UNDELIVERBLE -> itemView.setUndeliverable(R.string.item_cannot_be_delivered_status)

                ProductAvailability.OTHER_SIZES_AVAILABLE ->
                {
                    itemView.setBottomMessage(R.string.item_size_of_stock_status)
                    itemView.showSizeChoices()
                    showSizeState(itemEntry, itemView, true)
                    showQuantityState(itemEntry, itemView, true)
                    showColourState(itemEntry, itemView, true)
                }

                ProductAvailability.OTHER_COLORS_AVAILABLE ->
                {
                    itemView.setBottomMessage(R.string.item_color_of_stock_status)
                    itemView.showColourChoices()
                    showSizeState(itemEntry, itemView, true)
                    showQuantityState(itemEntry, itemView, true)
                    showColourState(itemEntry, itemView, true)
                }

                else ->
                {
                    showSizeState(itemEntry, itemView, false)
                    showQuantityState(itemEntry, itemView, false)
                    showColourState(itemEntry, itemView, false)
                }
            }
        }
    }

    /**
     * hasSingleColour is true only when the product has exactly one variant. Nothing is shown when
     * there is no selected variant or its hex colour is null.
     */
    private fun showColourState(entry: Entry, view: View, isStateEnable: Boolean) {
        val selectedVariant = entry.selectedVariant
        val hasSingleColour = entry.product.variants.size == 1
        if (selectedVariant != null) {
            selectedVariant.hexColour?.let { view.showColourState(selectedVariant.colourProductCode, it, isStateEnable, hasSingleColour)}
        }
    }

    private fun showQuantityState(entry: Entry, view: View, isStateEnable: Boolean) {
        view.showQuantity(entry.quantity.toString(), isStateEnable)
    }

    private fun showSizeState(entry: Entry, view: View, isStateEnable: Boolean) {
        val selectedSizeVariant = entry.selectedSizeVariant
        // A null selected variant or null sizes makes the comparison false, so hasSingleSize is
        // then false.
        val hasSingleSize = entry.selectedVariant?.sizes?.size == 1
        // Nothing is shown when there is no selected size variant or its display name is null.
        if (selectedSizeVariant != null) {
            selectedSizeVariant.sizeDisplayName?.let { it ->
                view.showSizeState(selectedSizeVariant.sizeProductCode, it, isStateEnable, hasSingleSize)
            }
        }

    }

    private fun showPromotions(entry: Entry, view: View) {
        // Cleared first so text from an earlier bind does not remain when the new entry has empty
        // messages.
        view.clearPromotions()

        val potentialPromotionalMessage = entry.potentialPromotionalMessage
        if(potentialPromotionalMessage.isNotEmpty()) {
            view.setPromotionPotentialText(potentialPromotionalMessage)
        }

        val firedPromotionMessage = entry.firedPromotionMessage
        if(firedPromotionMessage.isNotEmpty()) {
            view.setPromotionFiredText(firedPromotionMessage)
        }
    }


    /**
     * Nothing is shown when the entry has no price. For example, with quantity 3, a current value
     * of "£10" and a total of "£30", the current price shows "£30" and the quantity price shows
     * "£10".
     */
    private fun showPrice(entry: Entry, view: View) {
        val product = entry.price
        if (product != null) {

            view.setCurrentPriceValue(product.total.formattedValue)
            view.showPriceDetails()

            // At quantity 1 the per-unit value is not set.
            if (entry.quantity > 1) {
                view.setQuantityPrice(product.current.formattedValue)
            }

            // A null or empty previous price hides the previous price and returns before any
            // single or multiple layout is chosen.
            val previousPrice = product.previous
            if(previousPrice == null) {
                view.hidePreviousPrice()
                return
            }

            val prevPriceValue = previousPrice.formattedValue
            if (prevPriceValue.isEmpty()) {
                view.hidePreviousPrice()
                return;
            }

            if (entry.quantity > 1) {
                view.showMultiplePriceLayout()
                view.showMultiplePriceDetails()
            }

            else {
                view.showSinglePriceLayout()
                view.showSinglePriceDetails()
            }

            view.showPreviousPrice()
            view.setPreviousPriceValue(prevPriceValue)
            // The strike-through flag is passed as the flags value, so the previous price is drawn
            // crossed out.
            view.setPreviousPricePaintFlag(Paint.STRIKE_THRU_TEXT_FLAG)
        }
    }

    /**
     * Builds one option per product variant from that variant's colour code, name and hex, with
     * the fourth argument always true.
     */
    private fun showColourChoices(view: View, entry: Entry): Observable<ColourCode> {
        val colourOptions = mutableListOf<ColourOption>()

        for (productVariant in entry.product.variants) {
            colourOptions.add(ColourOption(
                    ColourCode(productVariant.colourProductCode),
                    ColourName(productVariant.colourDisplayName),
                    ColourHex(productVariant.hexColour),
                    true))
        }

        // Order matters: updateSizeForColour must store the new colour's size code before
        // triggerColourEdit reads productCodeSubject.value!!.
        return view.showColourOptionChoices(colourOptions)
                .doOnNext{ showColourHex(entry, view, it) }
                .doOnNext{ updateSizeForColour(this, entry, it) }
                .doOnNext{ triggerColourEdit(view, entry, this, it) }

    }

    /**
     * The choices are always "1" to "10", whatever the stock.
     */
    private fun showQuantityChoices(view: View, entry: Entry): Observable<String> {
        val quantityOptions = mutableListOf<String>()

        for (i in 1..10) {
            quantityOptions.add(i.toString())
        }

        // storeQuantity runs before triggerQuantityEdit, so the edit reads the quantity just
        // picked.
        return view.showQuantityOptionChoices(quantityOptions)
                .doOnNext({ showQuantitySelected(view, it) })
                .doOnNext({ storeQuantity(this, it) })
                .doOnNext({ triggerQuantityEdit(view, entry, this, it ) })
    }


    /**
     * The variant is looked up by the colour stored in productCodeSubject, so after a colour pick
     * this lists the new colour's sizes. It requires a variant with that colour code and non-null
     * sizes.
     */
    private fun showSizeChoices(view: View, entry: Entry): Observable<SizeCode> {

        val variant = entry.product.variants.find { it.colourProductCode == productCodeSubject.value!!.colourCode.code }
        val sizeOptions = mutableListOf<SizeOption>()

        val sizes = variant?.sizes!!
        for (size in sizes) {
            sizeOptions.add(toSizeOption(size.sizeProductCode, size.purchasable, size.sizeDisplayName, size.stock))
        }

        // The pick is mapped to its SizeCode and stored before triggerSizeEdit, which reads the
        // size code from the subject.
        return view.showSizeOptionChoices(sizeOptions)
                .doOnNext { showSizeSelected(view, it) }
                .map { sizeCodeOf(it) }
                .doOnNext { storeSizeCode(this, it) }
                .doOnNext { triggerSizeEdit(view, entry, this, it) }
    }

    companion object {
        /**
         * The tap value o is ignored; the tap only starts the chain with the latest entry.
         */
        private fun loadEntryForColour(presenter: BagItemPresenter, o: Any): Observable<Entry> {
            return presenter.productEntrySubject.take(1)
        }

        /**
         * Its result is the chooser stream, so its doOnNext steps run for each pick.
         */
        private fun pickColourOptions(presenter: BagItemPresenter, view: View, entry: Entry): Observable<ColourCode> {
            return presenter.showColourChoices(view, entry)
        }

        // Keeps the selected size when switching colour by matching the size display name
        private fun updateSizeForColour(presenter: BagItemPresenter, entry: Entry, it: ColourCode){
            // If the new colour has no size with the same display name, its first size is used; the
            // stored size code is kept only when the new colour has no sizes. For example, display
            // name "12" with code A in the old colour resolves to the new colour's size named "12",
            // say code B.
            val cc = presenter.productCodeSubject.value!!.colourCode
            // These two reads of the stored codes happen before onNext below, so they still hold
            // the old colour and size.
            val sc = presenter.productCodeSubject.value!!.sizeCode
            val sizeName = entry.getVariantWithColourProductCode((cc.code))?.sizes?.find { it.sizeProductCode == sc.code }?.sizeDisplayName
            val newSizes = entry.getVariantWithColourProductCode((it.code))?.sizes
            val sizeCode = (newSizes?.find { it.sizeDisplayName == sizeName } ?: newSizes?.firstOrNull())?.sizeProductCode ?: sc.code
            // Colour and size are stored together in one ProductVariant.
            presenter.productCodeSubject.onNext(ProductVariant(it, SizeCode(sizeCode)))
        }

        /**
         * The chosen colour itself is not passed; only the size code resolved for it by
         * updateSizeForColour and the stored quantity are.
         */
        private fun triggerColourEdit(view: View, entry: Entry, presenter: BagItemPresenter, it: ColourCode){
            view.triggerEdit(
                    entry,
                    presenter.productCodeSubject.value!!.sizeCode.code,
                    presenter.productEditSubject.value!!.toInt(),
                    ProductInfo.EditType.EDIT_COLOR
            )
        }

        /**
         * Same as loadEntryForColour: the tap only supplies the trigger, and the entry comes from
         * the subject.
         */
        private fun loadEntryForSize(presenter: BagItemPresenter, o: Any): Observable<Entry> {
            return presenter.productEntrySubject.take(1)
        }

        private fun pickSizeOptions(presenter: BagItemPresenter, view: View, entry: Entry): Observable<SizeCode> {
            return  presenter.showSizeChoices(view, entry)
        }

        /**
         * Sends the stored size code together with the quantity just written by storeQuantity.
         */
        private fun triggerQuantityEdit(view: View, entry: Entry, presenter: BagItemPresenter, it: String) {
            view.triggerEdit(
                    entry,
                    presenter.productCodeSubject.value!!.sizeCode.code,
                    presenter.productEditSubject.value!!.toInt(),
                    ProductInfo.EditType.EDIT_QUANTITY
            )
        }

        /**
         * withSizeCode keeps the stored colour code and replaces only the size.
         */
        private fun storeSizeCode(presenter: BagItemPresenter, it: SizeCode) {
            presenter.productCodeSubject.onNext(presenter.productCodeSubject.value!!.withSizeCode(it))
        }

        /**
         * Reads the size code back from the subject after storeSizeCode has written it, so it
         * matches the pick.
         */
        private fun triggerSizeEdit(view: View, entry: Entry, presenter: BagItemPresenter, it: SizeCode) {
            view.triggerEdit(
                    entry,
                    presenter.productCodeSubject.value!!.sizeCode.code,
                    presenter.productEditSubject.value!!.toInt(),
                    ProductInfo.EditType.EDIT_SIZE
            )

        }

        /**
         * The quantity stays a string here and is parsed with toInt only when an edit is
         * triggered.
         */
        private fun storeQuantity(presenter: BagItemPresenter, it: String) {
            presenter.productEditSubject.onNext(it)
        }

        /**
         * Shows the picked quantity text before it is stored.
         */
        private fun showQuantitySelected(view: View, it: String) {
            view.showQuantitySelectedText(it)
        }

        private fun sizeCodeOf(it: SizeOption): SizeCode {
            return it.sizeCode
        }

        /**
         * Shows the picked size's name before the option is mapped to its code.
         */
        private fun showSizeSelected(view: View, it: SizeOption) {
            view.showSizeName(it.sizeName)
        }

        /**
         * Same as loadEntryForColour: the entry comes from the subject, not from the tap.
         */
        private fun loadEntryForQuantity(presenter: BagItemPresenter, o: Any): Observable<Entry> {
            return presenter.productEntrySubject.take(1)
        }

        private fun pickQuantityOptions(presenter: BagItemPresenter, view: View, entry: Entry): Observable<String> {
            return  presenter.showQuantityChoices(view, entry)
        }

        /**
         * When no variant has the picked colour code, the view receives null.
         */
        private fun showColourHex(entry: Entry, view: View, colourCode: ColourCode) {
            val variant = entry.product.variants.find { it.colourProductCode == colourCode.code }
            view.showColourSelected(variant?.hexColour)
        }
    }
}
