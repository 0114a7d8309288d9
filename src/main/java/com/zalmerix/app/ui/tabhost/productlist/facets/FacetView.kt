/*
 * Full-screen panel that lists one facet's values and reports the facet the user settles on. show
 * injects a FacetPresenter built for that facet, and attaching to or detaching from a window
 * attaches or detaches that presenter, so show must run before the view is attached or the
 * lateinit presenter is unset. The presenter pushes data in through showFacet and the clear-action
 * calls, and reads input from the value click stream, clear button clicks and a Completable that
 * finishes on toolbar back navigation. Its result goes out through showSelectionMade into the
 * Single returned by selections.
 */
package com.zalmerix.app.ui.tabhost.productlist.facets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.widget.CheckableLinearLayout
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.ui.tabhost.productlist.FacetPresenter
import com.zalmerix.app.ui.tabhost.productlist.FacetPresenter.FacetPresenterView
import com.zalmerix.app.ui.tabhost.productlist.FacetListInjector.FacetListModule
import com.zalmerix.domain.data.products.list.Facet
import com.zalmerix.domain.data.products.list.FacetValue
import com.tigerspike.newlook.R
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject
import javax.inject.Inject

class FacetView constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), FacetPresenterView {

    @Inject lateinit var presenter: FacetPresenter

    private val adapter = ValueAdapter()

    /**
     * A SingleSubject keeps only the first facet passed to onSuccess and ignores later ones, and
     * it replays that facet to subscribers that arrive after it was set.
     */
    private val selectionSubject = SingleSubject.create<Facet>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_facets, this, true)

        findViewById<TextView>(R.id.facets_label).visibility = GONE
        findViewById<Toolbar>(R.id.toolbar).setNavigationContentDescription(resources.getString(R.string.accessibility_back_navigation))
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = context.getDrawable(R.drawable.ic_button_back)

        findViewById<RecyclerView>(R.id.facets_list).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.facets_list).adapter = adapter
    }

    /**
     * Exposed as a Single so callers can subscribe but cannot push facets themselves.
     */
    fun selections() = selectionSubject as Single<Facet>

    /**
     * Returns this so the caller can chain into setContentView; getActivity must return a
     * BaseActivity or the cast throws.
     */
    fun show(facet: Facet): FacetView {
        context.getNewLookApplication()
                .appComponent
                .facetListInjector(FacetListModule(context.getActivity() as BaseActivity, facet))
                .injectFacetList(this)
        return this
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Attaching here ties the presenter's lifetime to the window, pairing with detachView
        // below.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.detachView()
    }

    override fun showClearAction() {
        findViewById<TextView>(R.id.menu_item_clear).visibility = VISIBLE
    }

    override fun showSelectionMade(facet: Facet) {
        selectionSubject.onSuccess(facet)
    }

    override fun hideClearAction() {
        findViewById<TextView>(R.id.menu_item_clear).visibility = GONE
    }

    override fun showFacet(facet: Facet) {
        findViewById<Toolbar>(R.id.toolbar).title = facet.name
        adapter.setValues(facet.values)
    }

    override fun observeClearActions() = findViewById<TextView>(R.id.menu_item_clear).clicks()

    override fun observeFacetValueSelections() = adapter.clickStream()

    /**
     * Completable.create runs bindNavigation once per subscription, and each run replaces the
     * toolbar's navigation listener, so only the latest subscriber completes when back is tapped.
     */
    override fun applyEvents(): Completable = Completable.create({ bindNavigation(this, it) })

    private fun bindNavigation(facetView: FacetView, o: CompletableEmitter) {
        facetView
                .findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener { o.completeOnClick() }
    }

    private fun CompletableEmitter.completeOnClick() {
        onComplete()
    }

    class ValueAdapter : RecyclerView.Adapter<ValueAdapter.ColourViewHolder>() {

        private val values = ArrayList<FacetValue>()

        /**
         * A PublishSubject delivers clicks only to current subscribers, so taps made before the
         * presenter subscribes are lost.
         */
        private val clicks = io.reactivex.subjects.PublishSubject.create<FacetValue>()

        fun clickStream() = clicks as Observable<FacetValue>

        /**
         * Items are copied into the adapter's own list, so later changes to the caller's list do
         * not show until setValues is called again; every row is then rebound.
         */
        fun setValues(items: List<FacetValue>) {
            values.clear()
            values.addAll(items)

            notifyDataSetChanged()
        }

        override fun getItemCount() = values.size

        override fun onBindViewHolder(holder: ColourViewHolder, i: Int) {
            val value = values[i]

            // The listener is set on every bind so a recycled row emits the value now bound to it,
            // not the one it showed before.
            holder.itemView.setOnClickListener { onValueClicked(value, it) }

            // A value named "Red" with count 12 is labelled "Red (12)".
            holder.itemView.findViewById<AppCompatCheckedTextView>(R.id.option_name).text = "${value.name} (${value.count})"

            // Any hex string of 7 or more characters, such as "#aabbcc", reaches Color.parseColor
            // unchanged; the swatch's background must be a GradientDrawable or the cast throws.
            if (value.colourHex != null) {
                holder.itemView.findViewById<ImageView>(R.id.option_colour).visibility = View.VISIBLE
                // Short hex colours such as #abc are expanded to #aabbcc
                val hexColour = value.colourHex?.value!!.let { if (it.length < 7) "#" + it.drop(1).map { "$it$it" }.joinToString(separator = "") else it }
                (holder.itemView.findViewById<ImageView>(R.id.option_colour).background as GradientDrawable).setColor(Color.parseColor(hexColour))
            } else {
                // Hiding the swatch matters because holders are recycled, and a row reused from a
                // coloured value would otherwise keep showing the old colour.
                holder.itemView.findViewById<ImageView>(R.id.option_colour).visibility = View.GONE
            }

            // The checked state is set on every bind for the same recycling reason, so a reused
            // row never keeps a previous value's tick.
            holder.itemView.findViewById<CheckableLinearLayout>(R.id.option_checkable).setChecked(value.selected)
        }

        private fun onValueClicked(facetValue: FacetValue, v: View) {
            clicks.onNext(facetValue)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ColourViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_refine_options_colour, parent, false))

        class ColourViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    }

}
