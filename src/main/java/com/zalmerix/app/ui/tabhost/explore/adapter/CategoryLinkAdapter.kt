/*
 * RecyclerView adapter for category link tiles, each with a text label and a rounded image.
 * setItems swaps the whole list and redraws every row. Each bind sets the label, attaches a click
 * listener and starts the image load through ExploreImageLoader. Taps are pushed into one subject
 * that itemClicks exposes to subscribers.
 */
package com.zalmerix.app.ui.tabhost.explore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.ui.tabhost.explore.ExploreImageLoader
import com.zalmerix.domain.data.cms.ExploreItem
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.zalmerix.app.R as AppR

class CategoryLinkAdapter : RecyclerView.Adapter<CategoryLinkAdapter.CategoryLinkViewHolder>() {

    /**
     * A PublishSubject emits only to current subscribers, so taps made before anyone subscribes
     * are lost.
     */
    private var itemClickedSubject = PublishSubject.create<ExploreItem>()

    private var items: List<ExploreItem> = emptyList()

    /**
     * Keeps the caller's list reference with no diffing; every visible row is rebound.
     */
    fun setItems(items: List<ExploreItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun itemClicks(): Observable<ExploreItem> = itemClickedSubject

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryLinkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_explore_cateogry_link_item, parent, false)
        return CategoryLinkViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CategoryLinkViewHolder, position: Int) {
        // Corner radius is 10 pixels, applied by Glide after decoding.
        val requestOptions = RequestOptions()
                .transform(RoundedCorners(10))
                .fallback(R.drawable.explore_carousel_placeholder)

        val item = items[position]
        val view = viewHolder.itemView

        // The label shows itemCode, not itemName.
        view.findViewById<TextView>(AppR.id.explore_category_link_item_text).text = item.itemCode


        // The lambda captures this bind's item, so a recycled row reports the item it currently
        // shows.
        view.setOnClickListener { onItemClicked(this, item, view) }

        // The item view's context is passed on, and loadImage casts it to an activity.
        ExploreImageLoader.loadImage(
                context = view.context,
                view = view.findViewById(AppR.id.explore_category_link_item_image),
                url = item.imageUrl,
                requestOptions = requestOptions,
                fadeAnimation = R.anim.explore_carousel_item_fade)
    }

    private fun onItemClicked(adapter: CategoryLinkAdapter, item: ExploreItem, view: View) {
        adapter.itemClickedSubject.onNext(item)
    }

    inner class CategoryLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
