/*
 * A refine panel that lists product facets with their selected values and implements the product
 * list presenter's view contract. Call bind() first: it injects the presenter and wires the
 * toolbar. The presenter is attached on window attach and detached on detach, and it drives
 * loading, counts, clear and apply state and facet dialogs through the override methods. The
 * chosen query leaves through observeQueries() exactly once. That query is either the presenter's
 * updated query or, when the toolbar's navigation button is tapped, the unchanged query passed to
 * bind().
 */
package com.zalmerix.app.ui.tabhost.productlist.facets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.clicks
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.helper.DialogManager
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.context.getNewLookApplication
import com.zalmerix.app.ui.tabhost.productlist.ProductListItemInjector
import com.zalmerix.app.ui.tabhost.productlist.ProductListPresenter
import com.zalmerix.domain.data.products.list.Facet
import com.zalmerix.domain.data.products.list.Query
import com.tigerspike.newlook.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.SingleSubject
import javax.inject.Inject

class FacetsView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), ProductListPresenter.ProductListPresenterView {

    /**
     * A SingleSubject keeps only its first value, so whichever of showUpdatedQuery or the
     * navigation tap comes first decides the result, and later onSuccess calls are ignored.
     */
    private val querySubject = SingleSubject.create<Query>()
    private val adapter = FacetAdapter()
    /**
     * Set only by bind(); onAttachedToWindow reads it, so attaching the view before bind() throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var presenter: ProductListPresenter

    private val errorDialog: DialogManager = DialogManager(context)

    /**
     * Shows one row per facet, with its name and its selected values, and reports row taps through
     * itemClicks().
     */
    class FacetAdapter : RecyclerView.Adapter<FacetAdapter.FacetViewHolder>() {
        // A PublishSubject, so only subscribers present at tap time receive the facet.
        private val facetSubject = PublishSubject.create<Facet>()
        private val facets = mutableListOf<Facet>();

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FacetViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_refine_options_refine, parent, false)
            return FacetViewHolder(view)
        }

        override fun onBindViewHolder(holder: FacetViewHolder, position: Int) {
            // The listener is set again on every bind, so a recycled row emits the facet from its
            // latest binding.
            holder.itemView.setOnClickListener {
                facetSubject.onNext(facets[position])
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.facet_title).text = facets[position].name
            val selectedFacets = facets[position].values.filter { it.selected }
            // For values A (selected), B and C (selected) the row reads "A,C"; with nothing
            // selected it reads "all".
            holder.itemView.findViewById<AppCompatTextView>(R.id.text_view_facet_selected_values).text = selectedFacets.map { it.name }.joinToString(",").ifEmpty { "all" }
        }

        fun itemClicks(): Observable<Facet> {
            return facetSubject
        }

        // Replaces the whole list and redraws every row rather than diffing.
        fun setItems(items: List<Facet>) {
            facets.clear();
            facets += items
            notifyDataSetChanged()
        }

        override fun getItemCount() = facets.size

        class FacetViewHolder(view: View) : RecyclerView.ViewHolder(view)

    }

    init {
        // Inflates into this frame (attachToRoot true), then gives the facet list a vertical
        // linear layout and the adapter.
        LayoutInflater.from(context).inflate(R.layout.view_facets, this, true)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.facets_list).layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context);
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.facets_list).adapter = adapter
    }

    fun observeQueries(): Single<Query> {
        return querySubject;
    }

    override fun showLoading() {
        findViewById<FrameLayout>(R.id.layout_apply_refine).visibility = View.VISIBLE;
    }

    override fun hideLoading() {
        findViewById<FrameLayout>(R.id.layout_apply_refine).visibility = View.GONE;
    }

    /**
     * With count 12 the title becomes the refine label plus " (12)", and the apply button shows
     * the plural apply text for 12. This also makes the apply button visible again after
     * hideClearAction changed its text.
     */
    override fun showItemCount(count: Int) {
        findViewById<Toolbar>(R.id.tb_action_refine).navigationContentDescription = resources.getString(R.string.accessibility_filter_cancel)
        findViewById<Toolbar>(R.id.tb_action_refine).title = resources.getString(R.string.product_list_tab_refine) + " (" + count + ")"
        findViewById<Toolbar>(R.id.tb_action_refine).contentDescription = resources.getString(R.string.product_list_tab_refine) + " " + resources.getQuantityString(R.plurals.results, count, count)
        findViewById<TextView>(R.id.refine_menu_button_apply).visibility = View.VISIBLE
        findViewById<TextView>(R.id.refine_menu_button_apply).text = context.resources.getQuantityString(R.plurals.apply, count, count)
    }

    override fun showError() {
        // The callback is empty, so closing the dialog triggers nothing further.
        errorDialog.showDialog(R.string.generic_connection_error_title, R.string.alert_no_network_connection_message) { }
    }

    override fun showUpdatedQuery(newQuery: Query) {
        querySubject.onSuccess(newQuery)
    }

    override fun showFacets(facets: List<Facet>) {
        adapter.setItems(facets)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with detachView below, so the presenter holds this view only while it is on
        // screen.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachView()
    }

    override fun hideClearAction() {
        // Also swaps the apply text for the all-results string; showClearAction does not restore
        // it, showItemCount does.
        findViewById<TextView>(R.id.menu_item_clear).visibility = View.GONE
        findViewById<TextView>(R.id.refine_menu_button_apply).text = context.resources.getString(R.string.product_list_all_results)
    }

    override fun showClearAction() {
        findViewById<TextView>(R.id.menu_item_clear).visibility = View.VISIBLE
    }

    /**
     * Emits once per tap of the clear item, for as long as the subscriber stays subscribed.
     */
    override fun clearActions(): Observable<Unit> =
            findViewById<TextView>(R.id.menu_item_clear).clicks()

    // Completes on the first tap of the apply button
    override fun applyChanges(): Completable =
            RxView.clicks(findViewById<TextView>(R.id.refine_menu_button_apply)).firstOrError().toCompletable()

    override fun facetSelections(): Observable<Facet> = adapter.itemClicks()

    /**
     * Opens a FacetDialog for one facet and lets the presenter wait on the edited facet it
     * returns.
     */
    override fun showFacetValueSelection(values: Facet): Single<Facet> {
        return FacetDialog(context).select(values)
    }

    /**
     * The hosting activity must be a BaseActivity or the cast throws ClassCastException. The
     * category and query go into the injector that supplies the presenter. A navigation tap emits
     * the original query, which acts as a cancel. Returns this so the call can be chained after
     * construction.
     */
    fun bind(category: String, query: Query): FacetsView {
        context.getNewLookApplication()
                .appComponent
                .productListItemInjector(ProductListItemInjector.ProductListProvider(context.getActivity() as BaseActivity, category, query))
                .injectItem(this)

        findViewById<Toolbar>(R.id.tb_action_refine).setNavigationOnClickListener {
            querySubject.onSuccess(query)
        }
        return this
    }
}
