/*
 * A bottom sheet dialog that shows one picker at a time, for size, colour or quantity, by
 * inflating the same picker layout, wiring its RecyclerView to a type-specific adapter and calling
 * show(). Each adapter owns a SingleSubject that the first tapped row completes. Each show method
 * returns that subject with a doOnSuccess that dismisses the sheet, so dismissal happens only once
 * a caller subscribes and a row is tapped. The size picker can also reveal a size guide button
 * that opens a SizeGuideView over the sheet. Calling a show method again replaces the content view
 * and uses a new adapter and subject.
 */
package com.zalmerix.app.ui.productdetail.views

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.saveditems.SizeOption
import com.tigerspike.newlook.R
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import it.dralefen.sdk.R as DralefenR

/**
 * Shows a bottom sheet with a list of options.
 */
class ProductPickerSheet(context: Context) : BottomSheetDialog(context) {

    /**
     * Makes the material bottom sheet container transparent, so only the inflated layout's own
     * background shows; if the window or that container is missing, nothing changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.let { window ->
            window.findViewById<View>(DralefenR.id.design_bottom_sheet)?.let { sheet ->
                sheet.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    /**
     * Shows a list of [sizeOptions].
     *
     * @return a Single which emits the selected SizeOption.
     */
    fun showSizePicker(sizeOptions : List<SizeOption>, productDetailHost: SizeGuideView.SizeGuideData? = null) : Single<SizeOption> {
        val view = layoutInflater.inflate(R.layout.view_picker_sheet, null)
        val adapter = SizeOptionAdapter()

        view.findViewById<TextView>(R.id.picker_title).text = context.resources.getString(R.string.size_picker_title)
        view.findViewById<RecyclerView>(R.id.picker_recycler_view).adapter = adapter
        view.findViewById<RecyclerView>(R.id.picker_recycler_view).layoutManager = LinearLayoutManager(context)
        // setOptions calls notifyDataSetChanged, so the rows appear whether the options are set
        // before or after the layout manager.
        adapter.setOptions(sizeOptions)

        setContentView(view)

        // Without SizeGuideData the size guide button keeps the visibility the layout gives it and
        // gets no click handler.
        productDetailHost?.let { host ->
            view.findViewById<FrameLayout>(R.id.size_guide_btn).visibility = View.VISIBLE
            view.findViewById<FrameLayout>(R.id.size_guide_btn).setOnClickListener {
                openSizeGuideDialog(view, this, host, it)
            }
        }
        // The sheet is shown before anyone subscribes; a tap that comes earlier is held by the
        // SingleSubject and delivered to a later subscriber.
        show()

        return adapter.getSelectionObservable()
            .doOnSuccess { onSizeOptionSelected(this, it) }
    }

    /**
     * Hides the button while the guide is open (INVISIBLE keeps its space in the layout) and shows
     * it again from the listener's onClosed callback; the click is reported through the host's
     * analytics manager before the guide is shown, and the sheet parameter supplies the context.
     */
    private fun openSizeGuideDialog(
        view: View,
        sheet: ProductPickerSheet,
        host: SizeGuideView.SizeGuideData,
        it: View
    ) {
        view.findViewById<FrameLayout>(R.id.size_guide_btn).visibility = View.INVISIBLE
        SizeGuideView(sheet.context, host).apply {
            host.analyticsManager.trackSizeGuideClicked()
            setListener(object : SizeGuideView.SizeGuideListener {
                override fun onClosed() {
                    view.findViewById<FrameLayout>(R.id.size_guide_btn).visibility = View.VISIBLE
                }
            })
            show()
        }
    }

    /**
     * Only dismisses the sheet; the selected option reaches callers through the returned Single
     * itself.
     */
    private fun onSizeOptionSelected(sheet: ProductPickerSheet, sizeOption: SizeOption) {
        sheet.dismiss()
    }

    /**
     * Shows a list of [colourOptions].
     *
     * @return a Single which emits the selected ColourOption.
     */
    fun showColourPicker(colourOptions : List<ColourOption>) : Single<ColourOption> {
        val view = layoutInflater.inflate(R.layout.view_picker_sheet, null)
        val adapter = ColourOptionAdapter()

        view.findViewById<TextView>(R.id.picker_title).text = context.resources.getString(R.string.colour_picker_title)
        view.findViewById<RecyclerView>(R.id.picker_recycler_view).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.picker_recycler_view).adapter = adapter
        // Same flow as showSizePicker, but without a size guide button and with every row
        // selectable.
        adapter.setOptions(colourOptions)

        setContentView(view)
        show()

        return adapter.getSelectionObservable()
            .doOnSuccess { onColourOptionSelected(this, it) }
    }


    private fun onColourOptionSelected(sheet: ProductPickerSheet, colourOption: ColourOption) {
        sheet.dismiss()
    }

    /**
     * Shows a list of [quantities].
     *
     * @return a Single which emits the selected quantity.
     */
    fun showQuantityPicker(quantities : List<String>) : Single<String> {
        // Quantities are shown exactly as the given strings, and the tapped string is emitted
        // unchanged.
        val view = layoutInflater.inflate(R.layout.view_picker_sheet, null)

        view.findViewById<TextView>(R.id.picker_title).text = context.resources.getString(R.string.quantity_picker_title)
        val adapter = QuantityOptionAdapter()
        view.findViewById<RecyclerView>(R.id.picker_recycler_view).adapter = adapter
        view.findViewById<RecyclerView>(R.id.picker_recycler_view).layoutManager = LinearLayoutManager(context)
        adapter.setOptions(quantities)
        setContentView(view)
        show()

        return adapter.getSelectionObservable()
            .doOnSuccess { onQuantityOptionSelected(this, it) }
    }

    private fun onQuantityOptionSelected(sheet: ProductPickerSheet, quantity: String) {
        sheet.dismiss()
    }

    /**
     * Keeps its own copy of the options and a one-shot SingleSubject: only the first click on a
     * selectable row reaches subscribers, and later clicks call onSuccess on a subject that has
     * already completed, so nothing more is emitted.
     */
    private class SizeOptionAdapter : RecyclerView.Adapter<SizeOptionAdapter.SizeOptionHolder>() {

        private val sizeOptions = mutableListOf<SizeOption>()
        private val selectionSubject = SingleSubject.create<SizeOption>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SizeOptionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
            return SizeOptionHolder(view)
        }

        /**
         * Builds the row label from the size name plus suffixes; for example, a low-stock size
         * that cannot be bought reads as the name, then " - " and the few-available text, then " -
         * " and the out-of-stock text.
         */
        override fun onBindViewHolder(holder: SizeOptionHolder, position: Int) {
            val sizeOption = sizeOptions[position]
            val textBuffer = StringBuilder()

            with(sizeOption) {
                textBuffer.append(sizeName.name)

                if (status == SizeOption.Status.LOW_STOCK) {
                    textBuffer
                        .append(" - ").append(holder.nameView.context.getString(R.string.pdp_few_available))
                }

                // A row is selectable only if it is purchasable and not pre-orderable, so a
                // pre-orderable size shows as out of stock even when it is purchasable.
                if (purchasable && status != SizeOption.Status.PRE_ORDERABLE) {
                    holder.itemView.setOnClickListener {
                        onItemClicked(
                            this@SizeOptionAdapter,
                            sizeOption,
                            it
                        )
                    }
                    // Both branches set the listener and the background because holders are
                    // recycled; without this, a row could keep the click handler or grey
                    // background of a size bound to it earlier.
                    holder.itemView.background = null
                } else {
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.setBackgroundColor(holder.itemView.context.resources.getColor(R.color.category_header_background))
                    textBuffer
                        .append(" - ").append(holder.nameView.context.getString(R.string.pdp_out_of_stock))
                }
            }

            holder.nameView.text = textBuffer.toString()
        }

        private fun onItemClicked(
            adapter: SizeOptionAdapter,
            sizeOption: SizeOption,
            view: View
        ) {
            adapter.selectionSubject.onSuccess(sizeOption)
        }

        override fun getItemCount() = sizeOptions.size

        /**
         * Replaces the list with the given contents and returns this for chaining; with an empty
         * list there are no rows, so the Single never emits.
         */
        fun setOptions(options: List<SizeOption>): SizeOptionAdapter {
            sizeOptions.clear()
            sizeOptions.addAll(options)
            notifyDataSetChanged()
            return this
        }

        /**
         * Returns the subject itself typed as a Single, so every subscriber to one adapter
         * receives the same single result.
         */
        fun getSelectionObservable() : Single<SizeOption> {
            return selectionSubject
        }

        class SizeOptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.option_name)
        }
    }

    /**
     * Works like SizeOptionAdapter, but every row is selectable and labelled with the colour name.
     */
    private class ColourOptionAdapter : RecyclerView.Adapter<ColourOptionAdapter.ColourOptionHolder>() {

        private val colourOptions = mutableListOf<ColourOption>()
        private val selectionSubject = SingleSubject.create<ColourOption>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColourOptionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
            return ColourOptionHolder(view)
        }

        override fun onBindViewHolder(holder: ColourOptionHolder, position: Int) {
            val colourOption = colourOptions[position]

            // Each ColourOption must have a name; a null name throws when its row is bound.
            holder.nameView.text = colourOption.name!!.value
            // The listener is set on every bind, which replaces the one left from any earlier
            // position of this recycled holder.
            holder.itemView.setOnClickListener { onItemClicked(this, colourOption, it) }
        }

        private fun onItemClicked(
            adapter: ColourOptionAdapter,
            colourOption: ColourOption,
            view: View
        ) {
            adapter.selectionSubject.onSuccess(colourOption)
        }

        override fun getItemCount() = colourOptions.size

        fun setOptions(options: List<ColourOption>): ColourOptionAdapter {
            colourOptions.clear()
            colourOptions.addAll(options)
            notifyDataSetChanged()
            return this
        }

        fun getSelectionObservable() : Single<ColourOption> {
            return selectionSubject
        }

        class ColourOptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.option_name)
        }
    }

    /**
     * Uses the same one-shot selection pattern with plain strings; duplicate strings become
     * separate rows that emit equal values.
     */
    private class QuantityOptionAdapter : RecyclerView.Adapter<QuantityOptionAdapter.QuantityOptionHolder>() {

        private val options = mutableListOf<String>()
        private val selectionSubject = SingleSubject.create<String>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuantityOptionHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
            return QuantityOptionHolder(view)
        }

        override fun onBindViewHolder(holder: QuantityOptionHolder, position: Int) {
            val option = options[position]

            holder.nameView.text = option
            holder.itemView.setOnClickListener { onItemClicked(this, option, it) }
        }

        private fun onItemClicked(
            adapter: QuantityOptionAdapter,
            option: String,
            view: View
        ) {
            adapter.selectionSubject.onSuccess(option)
        }

        override fun getItemCount() = options.size

        fun setOptions(options: List<String>): QuantityOptionAdapter {
            // this.options tells the field apart from the parameter with the same name.
            this.options.clear()
            this.options.addAll(options)
            notifyDataSetChanged()
            return this
        }

        fun getSelectionObservable() : Single<String> {
            return selectionSubject
        }

        class QuantityOptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView = itemView.findViewById<TextView>(R.id.option_name)
        }
    }
}
