/*
 * Shows up to ten in-stock saved items in a carousel and lets the user dismiss them one at a time.
 * setItems filters the list and copies its first ten entries into visibleItems, which drives the
 * count and binding. The remaining entries in allItems backfill the carousel as items are
 * dismissed. Each holder wires its view's click stream to removeItem, which updates both lists,
 * notifies the RecyclerView and emits on noMoreItemsSubject once nothing is left.
 */
package com.zalmerix.app.ui.tabhost.bag

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.zalmerix.app.ui.tabhost.bag.views.carousel.CarouselItemView
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SavedItems
import com.tigerspike.newlook.R
import io.reactivex.subjects.PublishSubject

class BagCarouselAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val visibleLimit = 10

    private var allItems: MutableList<SavedItem> = mutableListOf()
    private var visibleItems = mutableListOf<SavedItem>()

    var newLayout: Boolean = false
    /**
     * Emits each time a removal leaves visibleItems empty; setItems never emits, even for an empty
     * list.
     */
    val noMoreItemsSubject: PublishSubject<Unit> = PublishSubject.create()

    fun setItems(newItems: SavedItems) {
        allItems = newItems.items.toMutableList()
        // With 14 saved items of which 2 are out of stock, 12 stay in allItems and the first 10
        // become visible; this method makes no notify call.
        allItems.removeAll { it.status == SavedItem.Status.UNKNOWN || it.status == SavedItem.Status.ITEM_OUT_OF_STOCK }
        visibleItems = allItems.take(visibleLimit).toMutableList()
    }

    override fun getItemCount() = visibleItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // newLayout is read only here, so changing it affects only holders created afterwards.
        var itemView = if(newLayout) (inflater.inflate(R.layout.native_bag_carousel_item_new, parent, false)) else (inflater.inflate(R.layout.native_bag_carousel_item, parent, false))
        return CarouselItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = visibleItems[position]
        (holder as CarouselItemViewHolder).bind(item)
    }

    inner class CarouselItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: SavedItem) {
            // The holder is never recycled, so the click subscription made below stays with the
            // view it was made on.
            setIsRecyclable(false)
            (itemView as CarouselItemView).run {
                bindItem(item)
                // clicks() may return null, and then the item cannot be dismissed; otherwise a
                // click hides the view at once and then removes the item.
                clicks()?.subscribe {
                    itemView.visibility = View.GONE
                    removeItem(item)
                }
            }
            loadItemImage(item)
        }

        private fun loadItemImage(item: SavedItem) {
            val imageView = itemView.findViewById<ImageView>(R.id.carousel_item_image)
            // The screen width in pixels is the target width, whatever the card's actual size.
            val imageUrl =
                    buildImageUrl(itemView.findViewById<ImageView>(R.id.carousel_item_image).context,
                                  item,
                                  itemView.findViewById<ImageView>(R.id.carousel_item_image).context.resources.displayMetrics.widthPixels
                    )
            Glide.with(itemView.findViewById<ImageView>(R.id.carousel_item_image).context)
               .load(imageUrl)
               .apply(RequestOptions.centerCropTransform())
               .apply(RequestOptions.placeholderOf(R.color.plp_product_loading))
               .transition(DrawableTransitionOptions.withCrossFade())
               .into(imageView)
        }
    }

    private fun buildImageUrl(
            context: Context,
            item: SavedItem,
            widthToScale: Int
    ): String {
        // Prefers the primary image and otherwise uses the last one. An empty galleryItems list
        // gives an empty URL.
        val galleryItem = item.galleryItems.firstOrNull { it.isPrimary } ?: item.galleryItems.lastOrNull() ?: return ""
        return ImageUrlBuilder(context)
                .setPath(galleryItem.url)
                .addParam("strip", "true")
                .addFlagParam("img404")
                .withScaledWidth(widthToScale).toString()
    }

    /**
     * Finds the item by equality and ignores it if it is not visible. With 12 in allItems,
     * removing visible index 3 leaves 9, appends allItems[10] to make 10, shrinks allItems to 11,
     * then notifies the insert and the removal at 3. With 10 or fewer, nothing is appended and
     * allItems is unchanged.
     */
    private fun removeItem(item: SavedItem) {
        val index = visibleItems.indexOf(item)
        if (index >= 0) {
            visibleItems.removeAt(index)
            if (allItems.size > visibleLimit) {
                visibleItems.add(allItems[visibleLimit])
                allItems.remove(item)
                notifyItemInserted(visibleLimit)
            }
            notifyItemRemoved(index)
            if (visibleItems.isEmpty()) {
                noMoreItemsSubject.onNext(Unit)
            }
        }
    }
}
