/*
 * Shows the root categories for one category label, with the label and name passed in as
 * arguments. onAttach injects the presenter and attaches this view, so the presenter subscribes to
 * the label subject before onViewCreated reads the arguments and emits the label. A PublishSubject
 * does not replay, so this order is what starts the fetch. Results fill RootCategoryAdapter. The
 * presenter turns the adapter's click stream into calls to openPLPRootCategory, which asks the
 * host activity to show the product list.
 */
package com.zalmerix.app.ui.tabhost.categories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.domain.data.category.Category
import com.zalmerix.domain.data.category.RootCategory
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class CategoriesFragment : BaseFragment2(), CategoriesPresenter.CategoriesView {
    @Inject
    lateinit var presenter: CategoriesPresenter

    private val adapter: RootCategoryAdapter = RootCategoryAdapter(this)

    private val categoryLabelSubject: PublishSubject<String> = PublishSubject.create()

    private var categoryLabel: String = ""
    private var categoryName: String = ""

    companion object Arguments {

        val nameKey: String = "categories_name_key"

        val labelKey: String = "categories_label_key"

        /**
         * The label may be null; onViewCreated then reads it back as an empty string, since
         * Bundle.getString with a default returns the default for a null value.
         */
        fun newInstance(categoryLabel: String?, categoryName: String): CategoriesFragment {
            val fragment = CategoriesFragment()
            val bundle = Bundle()
            bundle.putString(labelKey, categoryLabel)
            bundle.putString(nameKey, categoryName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before attachView, because presenter is a lateinit filled by injection.
        injectDependencies()
        presenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bundle = arguments

        view.findViewById<RecyclerView>(R.id.categories_list).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.categories_list).adapter = adapter

        // With no arguments, both fields keep their empty defaults.
        bundle?.let {
            categoryLabel = it.getString(labelKey, "")!!
            categoryName = it.getString(nameKey, "")!!
        }

        // Emits once per view creation, so recreating the view starts a new fetch for the same
        // label.
        categoryLabelSubject.onNext(categoryLabel)
        // The toolbar inside the tabhost_toolbar include becomes the activity's support action bar
        // with an up arrow. The host must be an AppCompatActivity, or the cast throws.
        view.findViewById<View>(R.id.tabhost_toolbar).findViewById<Toolbar>(R.id.category_toolbar).title = categoryName
        (activity as AppCompatActivity).setSupportActionBar(view.findViewById<View>(R.id.tabhost_toolbar).findViewById<Toolbar>(R.id.category_toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Requests focus and sends an accessibility-focused event, so accessibility services are
        // told the toolbar holds focus when the view appears.
        view.findViewById<View>(R.id.tabhost_toolbar).findViewById<Toolbar>(R.id.category_toolbar).isFocusable = true
        view.findViewById<View>(R.id.tabhost_toolbar).findViewById<Toolbar>(R.id.category_toolbar).isFocusableInTouchMode = true
        view.findViewById<View>(R.id.tabhost_toolbar).findViewById<Toolbar>(R.id.category_toolbar).requestFocus()
        view.findViewById<View>(R.id.tabhost_toolbar).findViewById<Toolbar>(R.id.category_toolbar).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
    }

    /**
     * Requires the host to be a TabHostActivity.
     */
    override fun openPLPRootCategory(categoryLabel: String, categoryName: String) {
        (activity as TabHostActivity).showCategoryProductList(categoryLabel, categoryName)
    }

    /**
     * Clicks come from the adapter; the presenter subscribes to them in attachView.
     */
    override fun onCategoryItemClicked(): Observable<Category> = adapter.getItemClicks()

    override fun populateRootCategories(rootCategories: List<RootCategory>) {
        // The current label and name go to the adapter along with the data.
        adapter.updateCategories(rootCategories, categoryLabel, categoryName)
        view?.findViewById<ProgressBar>(R.id.categories_progress_bar)!!.visibility = View.GONE
    }

    override fun categoryLabelUpdateSubject(): Observable<String> = categoryLabelSubject

    /**
     * Uses ?. lookups, so it does nothing once the view has been destroyed.
     */
    override fun showError() {
        view?.findViewById<TextView>(R.id.categories_failure_text)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.categories_progress_bar)?.visibility = View.GONE
    }

    /**
     * Builds the categories subcomponent from the host BaseActivity's appComponent and fills
     * presenter. The fragment must be attached to a BaseActivity.
     */
    private fun injectDependencies() {
        val activity = activity as BaseActivity?
        activity!!.appComponent
                .categoriesComponent(CategoriesComponent.CategoriesModule(activity))
                .inject(this)
    }

}
