/*
 * Lists store search results in a RecyclerView under a title that shows the result count, and
 * emits the tapped StoreInfo through observeStoreClicks. Each row works out a status label and
 * colour, an hours text and a distance label from one StoreInfo. The distance unit comes from
 * setDistance, which only stores the unit; rows already on screen pick it up only the next time
 * they are bound. A PublishSubject carries the clicks, so past taps are not replayed to new
 * subscribers.
 */
package com.zalmerix.app.ui.storefinder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreOpenStatus
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class SearchStoreFinderResultsView : LinearLayout {
  constructor(context: Context, attSet: AttributeSet) : super(context, attSet)

  private val adapter = StoreResultsAdapter()

  private val clickStoreSubject: PublishSubject<StoreInfo> = PublishSubject.create<StoreInfo>()

  /**
   * Defaults to MILES. It is read when a row is bound, so call setDistance before setItems for the
   * unit to apply to the rows that setItems shows.
   */
  private var distance : StoreDistance = StoreDistance.MILES

  override fun onFinishInflate() {
    super.onFinishInflate()

    findViewById<RecyclerView>(R.id.results_list).layoutManager = LinearLayoutManager(context)
    findViewById<RecyclerView>(R.id.results_list).adapter = adapter
  }

  fun setItems(newItems: List<StoreInfo>) {
    adapter.replaceItems(newItems)
    // The count is formatted into the title string; for example, three stores pass 3 as the format
    // argument.
    findViewById<TextView>(R.id.results_title).text = context.getString(R.string.store_finder_search_results, newItems.size)
  }

  fun setDistance(storeDistance: StoreDistance) {
    distance = storeDistance
  }

  fun observeStoreClicks(): Observable<StoreInfo> {
    return clickStoreSubject
  }

  inner class StoreResultsAdapter : RecyclerView.Adapter<StoreResultsAdapter.StoreResultViewHolder>() {
    private val items = mutableListOf<StoreInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreResultViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.store_finder_search_results_item, parent, false)
      return StoreResultViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: StoreResultViewHolder, position: Int) = viewHolder.bind(items[position])

    override fun getItemCount(): Int = items.size

    fun replaceItems(newItems: List<StoreInfo>) {
      items.clear()
      items.addAll(newItems)
      notifyDataSetChanged()
    }

    inner class StoreResultViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
      private var clickDisposable: Disposable? = null

      fun bind(storeInfo: StoreInfo) {
        // Only the first opening-hours entry is used, and get(0) throws on an empty list, so every
        // StoreInfo here must have at least one entry.
        val openingHours = storeInfo.openingHours.get(0)
        val openingTime = openingHours.openingTime
        val closingTime = openingHours.closingTime
        // For example, an opening time of "09:00" and a closing time of "17:30" give "09:00 -
        // 17:30"; if both are empty the result is " - ".
        val storeOpenHours = "$openingTime - $closingTime"

        var status = StoreOpenStatus.fromValue(storeInfo.openStatus)
        // A store without any opening times is shown as closed
        if (openingTime.isEmpty() && closingTime.isEmpty()) {
          status = StoreOpenStatus.CLOSED
        }

        // The when sets the status label and colour as a side effect and yields the hours text.
        // CLOSED yields an empty string, so no hours are shown. Any status not listed falls to
        // else, which sets only the hours and leaves the status TextView as a previous binding
        // left it.
        val openStatus = when (status) {
          StoreOpenStatus.OPEN -> {
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(resources.getColor(R.color.light_blue))
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).text = resources.getString(R.string.store_finder_status_open)
            storeOpenHours
          }

          StoreOpenStatus.CLOSED -> {
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(resources.getColor(R.color.warm_grey_two))
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).text = resources.getString(R.string.store_finder_status_closed)
            ""
          }

          StoreOpenStatus.OPENING_SOON -> {
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(resources.getColor(R.color.light_blue))
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).text = resources.getString(R.string.store_finder_status_opening_soon)
            storeOpenHours
          }

          StoreOpenStatus.CLOSING_SOON -> {
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(resources.getColor(R.color.red))
            itemView.findViewById<TextView>(R.id.store_finder_details_store_status).text = resources.getString(R.string.store_finder_status_closing_soon)
            storeOpenHours
          }

          else -> storeOpenHours
        }

        // The check compares distanceMiles with exactly "0", whatever unit is chosen. INVISIBLE
        // hides the label but keeps its space in the row layout.
        if (storeInfo.distanceMiles == "0") {
          itemView.findViewById<TextView>(R.id.store_finder_details_store_distance).visibility = View.INVISIBLE
        } else {
          // Miles are used only when the unit is MILES and a miles value exists; otherwise
          // kilometres are used if present, else the label is empty. For example, with MILES,
          // distanceMiles "" and distanceKM "3.2", the kilometre label is shown.
          val distanceText = if (distance == StoreDistance.MILES && storeInfo.distanceMiles.isNotEmpty()) {
            resources.getString(R.string.more_distance_miles_short, storeInfo.distanceMiles)
          } else if (storeInfo.distanceKM.isNotEmpty()) {
            resources.getString(R.string.more_distance_kilometers_short, storeInfo.distanceKM)
          } else {
            ""
          }
          itemView.findViewById<TextView>(R.id.store_finder_details_store_distance).visibility = View.VISIBLE
          itemView.findViewById<TextView>(R.id.store_finder_details_store_distance).text = distanceText
        }
        itemView.findViewById<TextView>(R.id.store_finder_details_store_name).text = storeInfo.name
        itemView.findViewById<TextView>(R.id.store_finder_details_store_hours).text = openStatus

        // A rebound holder must not keep the click subscription of its previous store
        clickDisposable?.dispose()
        // The lambda captures this binding's storeInfo, so a tap emits the store the row currently
        // shows.
        clickDisposable = RxView.clicks(itemView.findViewById<ConstraintLayout>(R.id.result_item)).subscribe {
          clickStoreSubject.onNext(storeInfo)
        }
      }
    }
  }
}
