/*
 * Lists categories behind a leading "view all" row and publishes the tapped category to
 * subscribers. updateCategories rebuilds the list with a synthetic entry for the parent category
 * at position 0. Binding labels that entry with a fixed string resource and the rest by name.
 * Every row's click pushes its Category into a PublishSubject exposed through getItemClicks.
 */
package com.zalmerix.app.ui.tabhost.categories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.domain.data.category.Category
import com.zalmerix.domain.data.category.RootCategory
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Date

class RootCategoryAdapter(private val context: CategoriesFragment) :
  RecyclerView.Adapter<RootCategoryAdapter.CategoryViewHolder>() {
  /**
   * A PublishSubject delivers only to current subscribers, so clicks made before anyone subscribes
   * are lost.
   */
  private val itemClickedSubject: PublishSubject<Category> = PublishSubject.create()
  private var rootCategories: List<RootCategory> = emptyList()

  fun updateCategories(rootCategory: List<RootCategory>, categoryLabel: String, categoryName: String) {
    // Position 0 is the "view all" entry for the parent category
    rootCategories = listOf(
        RootCategory(
            category = Category(
                categoryLabel,
                categoryName,
                "",
                subCategories = emptyList()
            ),
            updateDate = Date()
        )
    ) + rootCategory
    // Full refresh; each input shifts down by one, so input index 0 appears at position 1.
    notifyDataSetChanged()
  }

  fun getItemClicks(): Observable<Category> = itemClickedSubject

  override fun getItemCount() = rootCategories.size

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.view_root_categories_item, parent, false)
  )

  override fun onBindViewHolder(viewHolder: CategoryViewHolder, position: Int) {
    // At position 0 this is the synthetic parent category, so a "view all" tap emits the parent's
    // label and name.
    val subCategory = rootCategories[position].category
    viewHolder.itemView.apply {
      if (position == 0) {
        findViewById<TextView>(com.zalmerix.app.R.id.categoryName).text =
            this@RootCategoryAdapter.context.getString(R.string.explore_view_all)
      } else {
        findViewById<TextView>(com.zalmerix.app.R.id.categoryName).text = subCategory.name
      }
      // Each bind replaces the listener, so a recycled row emits the category of its current
      // position.
      setOnClickListener {
        itemClickedSubject.onNext(subCategory)
      }
    }
  }

  inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
