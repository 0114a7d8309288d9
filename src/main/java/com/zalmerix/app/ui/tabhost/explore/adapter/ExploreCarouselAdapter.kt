/*
 * RecyclerView adapter for explore carousel cards showing a rounded image. setItems replaces the
 * list and redraws all cards. Each bind wires a click that emits the card's item, resets the image
 * to a placeholder, starts a faded Glide load and sets the card's content description. Clicks
 * reach subscribers of itemClicks through one shared PublishSubject.
 */
package com.zalmerix.app.ui.tabhost.explore.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.ui.tabhost.explore.ExploreImageLoader
import com.zalmerix.domain.data.cms.ExploreItem
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.zalmerix.app.R as AppR

class ExploreCarouselAdapter : RecyclerView.Adapter<ExploreCarouselAdapter.CarouselViewHolder>() {

    /**
     * Hot stream shared by all cards; subscribers get only clicks made after they subscribe.
     */
    private var itemClickedSubject = PublishSubject.create<ExploreItem>()

    private var items: List<ExploreItem> = emptyList()

    /**
     * Full replace without diffing; each visible card is rebound.
     */
    fun setItems(items: List<ExploreItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun itemClicks(): Observable<ExploreItem> = itemClickedSubject

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarouselViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.explore_carousel_item, parent, false)
        return CarouselViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: CarouselViewHolder, position: Int) {
        val item = items[position]

        val view = viewHolder.itemView

        // Set on every bind so a recycled card emits the item now bound to it.
        view.setOnClickListener { onItemClicked(this, item, view) }

        bindItem(view, item)

        setDescription(view, item)

    }

    private fun onItemClicked(adapter: ExploreCarouselAdapter, item: ExploreItem, view: View?) {
        adapter.itemClickedSubject.onNext(item)
    }

    /**
     * Accessibility text is itemCode, the same value CategoryLinkAdapter uses as its label.
     */
    private fun setDescription(view: View, item: ExploreItem) {
        view.contentDescription = item.itemCode
    }

    private fun bindItem(view: View, item: ExploreItem) {

        val imageView = view.findViewById<ImageView>(AppR.id.explore_carousel_item_image)
        // Clears any image left from a recycled card, so the placeholder shows until the new load
        // fades in.
        imageView.setImageDrawable(view.resources.getDrawable(R.drawable.explore_carousel_placeholder))

        // Rounded with a 10-pixel radius, matching the category link tiles.
        val requestOptions = RequestOptions()
                .transform(RoundedCorners(10))
                .fallback(R.drawable.explore_carousel_placeholder)

        ExploreImageLoader.loadImage(
                context = view.context,
                view = view.findViewById(AppR.id.explore_carousel_item_image),
                url = item.imageUrl,
                requestOptions = requestOptions,
                fadeAnimation = R.anim.explore_carousel_item_fade)
    }

    /**
     * Every card uses the same layout, so all positions share one view type and one recycle pool.
     */
    override fun getItemViewType(position: Int): Int = 0

    inner class CarouselViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
