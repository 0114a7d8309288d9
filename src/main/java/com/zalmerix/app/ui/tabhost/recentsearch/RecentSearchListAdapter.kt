/*
 * A list of recent search strings with the newest added entry on top. Tapping a row pushes its
 * query text into a PublishSubject supplied through setObserver. unsubscribe() only drops that
 * reference, after which taps are silently ignored until a new subject is set.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.HistoryItemModel
import com.tigerspike.newlook.R

class RecentSearchListAdapter : RecyclerView.Adapter<RecentSearchListAdapter.ViewHolder>() {

    private val recentSearches = mutableListOf<HistoryItemModel>()
    /**
     * Null means no one listens, and row taps do nothing.
     */
    private var observer: io.reactivex.subjects.PublishSubject<String>? = null

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val view = LayoutInflater.from(
                parent.context).inflate(R.layout.recent_search_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entry = recentSearches[position].query
        holder.let { viewHolder ->
            viewHolder.mTextView?.let {
                it.text = entry
                it.setOnClickListener {
                    val subject = observer
                    // Rows whose query is null show blank text and never emit.
                    if (subject != null && entry != null) {
                        subject.onNext(entry)
                    }
                }
            }
        }
    }

    override fun getItemCount() = recentSearches.size

    fun setRecentSearches(recentSearches: List<HistoryItemModel>) {
        this.recentSearches.let { it.clear(); it.addAll(recentSearches) }
        notifyDataSetChanged()
    }

    fun addSearch(item: HistoryItemModel) {
        // Duplicates are detected with HistoryItemModel equality; an item already present keeps
        // its position instead of moving to the top.
        if (!this.recentSearches.contains(item)) {
            this.recentSearches.apply {
                add(0, item)
            }
            notifyDataSetChanged()
        }
    }

    fun clear() {
        recentSearches.clear()
        notifyDataSetChanged()
    }

    fun setObserver(observer: io.reactivex.subjects.PublishSubject<String>) {
        this.observer = observer
    }

    fun unsubscribe() {
        // The subject is not completed here, so its subscribers stay subscribed but receive
        // nothing more from this adapter.
        this.observer = null
    }

    /**
     * mTextView is filled by ButterKnife.bind in init; a null itemView throws at the !! checks.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        @JvmField
        @BindView(R.id.recent_search_list_item)
        var mTextView: TextView? = null

        init {
            ButterKnife.bind(this, itemView!!)
        }
    }
}
