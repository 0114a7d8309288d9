/*
 * Serves as the panel above a product list that holds a sort spinner and a refine button, and
 * links them to ProductListPresenter2 through Rx streams. When it is attached it injects itself
 * through the activity's app component and then attaches to the presenter; it detaches when it
 * leaves the window. The presenter calls bindProductList to fill the spinner, publish the current
 * parameters and set the filter icon. Query and sort changes from the presenter are re-emitted
 * through queries() and sorts().
 */
package com.zalmerix.app.ui.tabhost.productlist

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.R as AppR
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.tabhost.productlist.facets.QueryDialog
import com.zalmerix.app.util.isTalkbackEnabled
import com.zalmerix.domain.data.products.list.Query
import com.zalmerix.domain.data.products.list.Sort
import com.zalmerix.domain.data.products.list.ProductList
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class ProductListTabPanelView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ProductListPresenter2.ProductListView2 {

	@Inject lateinit var presenter: ProductListPresenter2

	/**
	 * A spinner touch sets this to true, and one selection clears it. This keeps adapter or
	 * setSelection changes from being emitted as sorts.
	 */
	private var userSelect                              = false
	private val sortAdapter                             = ProductSortAdapter(context)

	private val queriesSubject:  PublishSubject<Query>   = PublishSubject.create()
	/**
	 * A BehaviorSubject, so a late subscriber to sorts() still gets the last sort. Queries use a
	 * PublishSubject, so subscribers only see later queries.
	 */
	private val sortSubject:     BehaviorSubject<Sort>   = BehaviorSubject.create()
	private val parametersSubject: PublishSubject<ProductListPresenter2.Parameters> = PublishSubject.create()

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()

		// The view's context must be an Activity whose application is NewLookApplication.
		val appComponent = ((context as Activity).application as NewLookApplication).appComponent
		val activity = context.getActivity() as BaseActivity
		appComponent
								.productListComponent(ProductListComponent.ProductListModule(activity))
								.injectTabPanel(this)

		// Injection must come first, because presenter is lateinit and is unset until
		// injectTabPanel runs.
		presenter.attachView(this)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()

		presenter.detachView()
	}

	/**
	 * Opens a QueryDialog seeded with the current category and query, and emits the query the user
	 * picks.
	 */
	override fun showRefine(parameters: ProductListPresenter2.Parameters): Observable<Query> =
		QueryDialog(context).select(parameters.category, parameters.query).toObservable()

	override fun parameterObservable(): Observable<ProductListPresenter2.Parameters> = parametersSubject

	override fun showNewQuery(query: Query) {
		queriesSubject.onNext(query)
	}

	override fun showNewSort(sort: Sort) {
		sortSubject.onNext(sort)
	}

	override fun refineClickedObservable(): Observable<Unit> =
		RxView.clicks(findViewById<LinearLayout>(AppR.id.refine_view)).map(AnyToUnit)

	/**
	 * Each subscription binds the spinner, and disposing the subscription removes that listener.
	 */
	override fun sortObservable(): Observable<Sort> = Observable.create<Sort> { it.bindSortSpinner() }

	fun queries(): Observable<Query> = queriesSubject

	fun sorts(): Observable<Sort> = sortSubject

	fun bindProductList(category: String, query: Query, sort: List<Sort>, productList: ProductList) : Unit {

		// Prevent automatic sort selection
		findViewById<SilentAccessibilitySpinner>(AppR.id.plp_panel_sort_spinner).setOnTouchListener { _, _ ->
			userSelect = true
			// Returning false lets the spinner still handle the touch normally.
			false
		}

		sortAdapter.sorts = sort
		findViewById<SilentAccessibilitySpinner>(AppR.id.plp_panel_sort_spinner).adapter = sortAdapter

		// This is a PublishSubject, so parameters pushed before the presenter subscribes are not
		// replayed.
		parametersSubject.onNext(ProductListPresenter2.Parameters(category, query, sort))

		// If any value in any facet is selected, for example one chosen size, the filter-on icon
		// and the "filter applied" description are shown.
		if (productList.facets.flatMap { it.values }.any { it.selected }) {
			findViewById<TextView>(AppR.id.refine_text).contentDescription = resources.getString(R.string.accessibility_filter_applied)
			findViewById<ImageView>(AppR.id.refine_icon).setImageResource(R.drawable.ic_filter_on)
		} else {
			findViewById<TextView>(AppR.id.refine_text).contentDescription = resources.getString(R.string.accessibility_filter_button)
			findViewById<ImageView>(AppR.id.refine_icon).setImageResource(R.drawable.ic_filter_off)
		}
	}

	// Emits the sort picked by the user (or through TalkBack) on the spinner
	private fun ObservableEmitter<Sort>.bindSortSpinner() {
		// Restores the adapter's selected position without animation. Any later selection
		// callbacks are still filtered by userSelect.
		findViewById<SilentAccessibilitySpinner>(AppR.id.plp_panel_sort_spinner).setSelection(sortAdapter.getSelectedPosition(), false)

		val spinner = findViewById<SilentAccessibilitySpinner>(AppR.id.plp_panel_sort_spinner)
		val listener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
				// With TalkBack on, every selection emits, because accessibility selection does
				// not arrive as a touch.
				if (userSelect || context.isTalkbackEnabled()) {
					onNext(sortAdapter.sorts[position])
					userSelect = false
				}
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
				userSelect = false
			}
		}
		spinner.onItemSelectedListener = listener
		// The listener is cleared only if it is still this one, so disposing an older subscription
		// leaves a newer listener in place.
		setCancellable { if (spinner.onItemSelectedListener === listener) spinner.onItemSelectedListener = null }
	}
}
