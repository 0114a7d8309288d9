/*
 * RecyclerView adapter for round hero images whose loads are staggered in time. Each bind sets the
 * click and content description, clears the image, then schedules the Glide load on a main-thread
 * Handler. The bound view serves as the message token, so a rebind cancels that view's pending
 * load before scheduling a new one. Clicks go out through one PublishSubject exposed by
 * itemClicks.
 */
package com.zalmerix.app.ui.tabhost.explore.adapter

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.ui.tabhost.explore.ExploreImageLoader
import com.zalmerix.domain.data.cms.ExploreItem
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import com.zalmerix.app.R as AppR

class HeroAdapter : RecyclerView.Adapter<HeroAdapter.HeroViewHolder>() {

    /**
     * Emits only to subscribers present at the time of the tap.
     */
    private var itemClickedSubject = PublishSubject.create<ExploreItem>()

    private var items: List<ExploreItem> = emptyList()

    /**
     * A single Handler is shared by every row, and each row's view serves as its token, so
     * removing callbacks for one view leaves the others' loads pending.
     */
    private val heroImageHandler = Handler(Looper.getMainLooper())

    /**
     * Rebinding every row reschedules each row's load, with the stagger applied again.
     */
    fun setItems(exploreItems: List<ExploreItem>) {
        this.items = exploreItems
        notifyDataSetChanged()
    }

    fun itemClicks(): Observable<ExploreItem> = itemClickedSubject

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeroViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.explore_hero_item, parent, false)
        return HeroViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: HeroViewHolder, position: Int) {
        val item = items[position]
        val view = viewHolder.itemView

        view.setOnClickListener { onItemClicked(this, item, view) }

        loadHeroImage(view, position, item)

        setDescription(view, item)
    }

    private fun onItemClicked(adapter: HeroAdapter, item: ExploreItem, view: View) {
        adapter.itemClickedSubject.onNext(item)
    }

    private fun setDescription(view: View, item: ExploreItem) {
        // Accessibility text is itemName, unlike the carousel, which uses itemCode.
        view.contentDescription = item.itemName
    }

    private fun loadHeroImage(view: View, position: Int, item: ExploreItem) {

        // Staggers the loading of the first five images
        val delay = if (position < 5) {
            // Positions 0 to 4 wait 0, 100, 200, 300 and 400 ms; position 5 and beyond load at
            // once with no delay.
            position * 100
        } else {
            0
        }

        // Blanks the recycled image so the old picture is not seen during the delay.
        view.findViewById<ImageView>(AppR.id.explore_hero_item_image).setImageResource(R.color.transparent)

        // circleCrop makes each hero image round; no placeholder or fallback is set.
        val requestOptionsforDelayedLoad = RequestOptions().circleCrop()

        // The handler uses the main thread's Looper. A pending load for this view is dropped when
        // it is bound again. The callback can run after the activity finishes, which loadImage
        // checks for.
        heroImageHandler.removeCallbacksAndMessages(view)
        // postAtTime uses SystemClock.uptimeMillis as its base, so the target time is uptime plus
        // the delay, and passing view as the token lets removeCallbacksAndMessages find it.
        heroImageHandler.postAtTime({
            applyHeroImage(view, item, requestOptionsforDelayedLoad)
        }, view, SystemClock.uptimeMillis() + delay.toLong())
    }

    /**
     * Runs on the main looper after the delay; the view may have been rebound by then, but the
     * item and options captured at scheduling are used.
     */
    private fun applyHeroImage(view: View, item: ExploreItem, requestOptionsforDelayedLoad: RequestOptions) {
        ExploreImageLoader.loadImage(
                context = view.context,
                view = view.findViewById(AppR.id.explore_hero_item_image),
                url = item.imageUrl,
                requestOptions = requestOptionsforDelayedLoad,
                fadeAnimation = R.anim.explore_hero_item_zoomshot)

    }

    /**
     * One layout for all heroes, so every position shares a single view type.
     */
    override fun getItemViewType(position: Int): Int = 0

    inner class HeroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
