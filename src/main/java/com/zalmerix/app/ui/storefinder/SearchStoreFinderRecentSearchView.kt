/*
 * Shows recent location searches in a RecyclerView and turns user taps into two streams: the text
 * of the tapped query and requests to clear all entries. Both streams come from PublishSubjects,
 * so a subscriber only gets taps made after it subscribes, and nothing is replayed. setItems
 * replaces the whole list each time it is called. Tapping a row hides the keyboard before the
 * query text is emitted.
 */
package com.zalmerix.app.ui.storefinder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.ui.storefinder.model.LocationHistoryItemModel
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class SearchStoreFinderRecentSearchView : ConstraintLayout {
  /**
   * Shared by every row holder through the inner classes. It emits the query string of the row
   * that was tapped.
   */
  private val clickRecentSearchSubject: PublishSubject<String> = PublishSubject.create<String>()
  /**
   * Emits Unit once per tap on the clear control. Clearing the list itself is left to the
   * subscriber, which can then call setItems.
   */
  private val clearRecentSearchSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()


  /**
   * The adapter is created when the view is constructed but only attached to the list in
   * onFinishInflate. Items set earlier are kept and shown once it is attached.
   */
  private val adapter = RecentSearchAdapter()

  constructor(context: Context, attSet: AttributeSet) : super(context, attSet)

  override fun onFinishInflate() {
    super.onFinishInflate()
    findViewById<RecyclerView>(R.id.recent_search_list).layoutManager = LinearLayoutManager(context)
    findViewById<RecyclerView>(R.id.recent_search_list).adapter = adapter
    RxView.clicks(findViewById<TextView>(R.id.recent_search_clear)).subscribe {
      clearRecentSearchSubject.onNext(Unit)
    }
  }

  /**
   * An empty list clears every row.
   */
  fun setItems(newItems: List<LocationHistoryItemModel>) {
    adapter.replaceItems(newItems)
  }

  fun observeRecentSearchClicks(): Observable<String> {
    return clickRecentSearchSubject
  }

  fun observeClearClicks(): Observable<Unit> {
    return clearRecentSearchSubject
  }

  /**
   * An inner class, so holders can reach the outer view's subjects and context.
   */
  inner class RecentSearchAdapter : RecyclerView.Adapter<RecentSearchAdapter.RecentSearchViewHolder>() {
    private val items = mutableListOf<LocationHistoryItemModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.store_finder_search_recent_search_item, parent, false)
      return RecentSearchViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecentSearchViewHolder, position: Int) = viewHolder.bind(items[position])

    override fun getItemCount(): Int = items.size

    fun replaceItems(newItems: List<LocationHistoryItemModel>) {
      items.clear()
      // Copies the given items into the adapter's own list, so later changes to the caller's list
      // do not change the rows.
      items.addAll(newItems)
      // Redraws every row, since no finer-grained change is worked out.
      notifyDataSetChanged()
    }

    inner class RecentSearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
      private var clickDisposable: Disposable? = null

      fun bind(searchValue: LocationHistoryItemModel) {
        itemView.findViewById<TextView>(R.id.recent_search_item_text).text = searchValue.query
        // A rebound holder must not keep the click subscription of its previous binding
        clickDisposable?.dispose()
        clickDisposable = RxView.clicks(itemView.findViewById<ConstraintLayout>(R.id.recent_search_item)).subscribe {
          KeyboardUtils.hideKeyboard(context.getActivity())
          // The text is read from the row's TextView at click time; bind set it to the bound
          // query, so the emitted value matches what the user sees.
          clickRecentSearchSubject.onNext(itemView.findViewById<TextView>(R.id.recent_search_item_text).text.toString())
        }
      }
    }
  }
}
