/*
 * Turns a list of CMS components into the rows of the home page RecyclerView and passes user
 * actions out through RxJava streams. setComponents maps each Component to a HomeItem.
 * getItemViewType picks a view type from the HomeItem kind, or from the content item's ItemType.
 * onCreateViewHolder inflates the matching layout and onBindViewHolder fills the holder from the
 * item. Taps on links, carousels and banners are pushed into private PublishSubjects, which
 * callers read through read-only stream properties. The pick-up and recently-viewed rows each hold
 * their own pager adapter and subscriptions, and dispose() clears those of the holders last bound.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.view.widget.NonSwipeableViewPager
import com.zalmerix.app.ui.tabhost.newhomepage.recentviewed.RecentViewedPagerAdapter
import com.zalmerix.app.ui.tabhost.newhomepage.pickup.PickUpPagerAdapter
import com.zalmerix.app.ui.tabhost.newhomepage.pickup.ScalePageTransformer
import com.zalmerix.app.util.AnimationConfig
import com.zalmerix.app.util.ImageUrlBuilder
import com.zalmerix.app.util.QuadEaseInOutEvaluator
import com.zalmerix.domain.data.cms.Component
import com.zalmerix.domain.data.cms.ComponentItem
import com.zalmerix.domain.data.cms.ItemType
import com.zalmerix.domain.data.cms.Link
import com.zalmerix.domain.data.cms.PickUpWhereYouLeftOffComponent
import com.zalmerix.domain.data.cms.RecentViewedItemsComponent
import com.zalmerix.domain.data.cms.StoreFinderComponent
import com.zalmerix.domain.data.cms.VisualSearchComponent
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.selection.ComponentSelection
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * The context is used only at construction, to read the screen width. The presenter is handed to
 * every pager adapter the carousel holders create, the settings manager picks the visual search
 * image, and the A/B test manager picks the visual search banner layout.
 */
class HomePageAdapter(
    context: Context,
    private val homePageProductPresenter: ProductListPresenter,
    private val userSettingsManager: UserSettingsManager,
    private val abTestManager: AbTestManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder. Only their
     * distinctness matters, since each id selects exactly one branch in both methods.
     */
    private var heroViewType: Int = 0
    private val editorialViewType = 1
    private val dividerViewType = 2
    /**
     * emptyViewType has no branch of its own in onCreateViewHolder, so unknown content types reach
     * the else branch there and get an EmptyViewHolder.
     */
    private val emptyViewType = 3
    private val categoryLinksViewType = 5
    private val pickUpViewType = 6
    private val recentViewedViewType = 7
    private val visualSearchViewType = 8
    private val storeFinderViewType = 9
    private val hubViewType = 10
    private val hubCtaViewType = 11
    private val heroBannerViewType = 12

    /**
     * Rows in display order. Non-content rows are singleton objects, so each remove(...) call
     * finds them by identity; content rows compare by their Component.
     */
    private val items = mutableListOf<HomeItem>()

    /**
     * Read once at construction in pixels. It scales image URLs and sets the slide distances of
     * the editorial and hub enter animations.
     */
    private val screenWidth = context.resources.displayMetrics.widthPixels

    /**
     * PublishSubjects only deliver to observers subscribed at the moment of emission and replay
     * nothing, so taps made before a caller subscribes are lost.
     */
    private val componentSelectedSubject: PublishSubject<ComponentSelection> = PublishSubject.create()
    private val clickRecentViewItemSelectionSubject: PublishSubject<String> = PublishSubject.create()
    private val displayRecentViewItemsSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val displayPickUpItemsSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val visualSearchSubject: PublishSubject<Unit> = PublishSubject.create()
    private val refreshRecentViewedItemsPublisher: PublishSubject<Boolean> = PublishSubject.create()
    private val clickPickUpItemSelectionSubject: PublishSubject<ComponentSelection> = PublishSubject.create()
    private val heroComponentAnalyticsSubject: PublishSubject<ComponentAnalyticsModel> = PublishSubject.create()
    private val heroBannerComponentAnalyticsSubject: PublishSubject<ComponentAnalyticsModel> = PublishSubject.create()

    /**
     * Most recently bound carousel holders. They are kept so the adapter can clear their
     * subscriptions on rebind and in dispose().
     */
    private var recentViewedHolder: RecentViewedViewHolder? = null
    private var pickUpHolder: PickUpViewHolder? = null

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; parent is passed only so
     * the layout's params are resolved against it.
     */
    fun inflateView(inflater: LayoutInflater, parent: ViewGroup, layoutRes: Int): View {
        return inflater.inflate(layoutRes, parent, false)
    }

    /**
     * Each view type id maps to one holder class and layout. Any id not listed, including
     * emptyViewType, falls to the else branch and gets an empty placeholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            heroViewType -> HeroViewHolder(inflateView(inflater, parent, R.layout.homepage_hero_product_view))
            dividerViewType -> DividerViewHolder(inflateView(inflater, parent, R.layout.homepage_divider))
            editorialViewType -> EditorialViewHolder(inflateView(inflater, parent, R.layout.homepage_editorial))
            categoryLinksViewType -> CategoryLinksViewHolder(inflateView(inflater, parent, R.layout.homepage_category_link_view))
            pickUpViewType -> PickUpViewHolder(inflateView(inflater, parent, R.layout.pick_up_view_pager))
            recentViewedViewType -> RecentViewedViewHolder(inflateView(inflater, parent, R.layout.homepage_recently_viewed_items))
            // This layout resource comes from the A/B test manager at creation time, so the banner
            // variant is fixed for the life of that holder.
            visualSearchViewType -> VisualSearchViewHolder(inflateView(inflater, parent, abTestManager.getVisualSearchBannerLayout()))
            hubViewType -> HubViewHolder(inflateView(inflater, parent, R.layout.homepage_hubs))
            hubCtaViewType -> HubCtaViewHolder(inflateView(inflater, parent, R.layout.homepage_hubs_cta))
            storeFinderViewType -> StoreFinderViewHolder(inflateView(inflater, parent, R.layout.store_finder_banner))
            heroBannerViewType -> HeroBannerViewHolder(inflateView(inflater, parent, R.layout.homepage_hero_banner))

            else -> EmptyViewHolder(inflateView(inflater, parent, R.layout.homepage_empty_view))
        }
    }

    /**
     * Non-content rows map directly to their own type. Content rows map by the component's
     * ItemType; for example, an ItemType with no branch here yields emptyViewType and so an empty
     * row.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is HomeItem.PickUpItem -> pickUpViewType
        is HomeItem.RecentViewedItem -> recentViewedViewType
        is HomeItem.VisualSearchItem -> visualSearchViewType
        is HomeItem.StoreFinderItem -> storeFinderViewType
        is HomeItem.ContentItem -> when (item.item.itemType) {
            ItemType.HERO -> heroViewType
            ItemType.HERO_BANNER -> heroBannerViewType
            ItemType.EDITORIAL -> editorialViewType
            ItemType.CATEGORY_LINKS -> categoryLinksViewType
            ItemType.DIVIDER -> dividerViewType
            ItemType.HUB -> hubViewType
            ItemType.HUB_CTA -> hubCtaViewType
            else -> emptyViewType
        }
    }

    /**
     * Dispatches on both the holder class and the item kind. A pair that does not match any
     * branch, such as an EmptyViewHolder, is left untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            holder is HeroViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is DividerViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is EditorialViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is CategoryLinksViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is HubViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is HubCtaViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is HeroBannerViewHolder && item is HomeItem.ContentItem -> holder.bind(item.item)
            holder is PickUpViewHolder && item is HomeItem.PickUpItem -> {
                // Only the most recently bound holder is kept, so the one it replaces is cleared here.
                if (pickUpHolder !== holder) pickUpHolder?.clearSubscriptions()
                pickUpHolder = holder
                holder.bind()
            }
            // Same replacement rule as the pick-up row: the previous holder's pager subscriptions
            // are cleared before this holder becomes the tracked one, then bind() resubscribes.
            holder is RecentViewedViewHolder && item is HomeItem.RecentViewedItem -> {
                if (recentViewedHolder !== holder) recentViewedHolder?.clearSubscriptions()
                recentViewedHolder = holder
                holder.bind()
            }
            holder is VisualSearchViewHolder && item is HomeItem.VisualSearchItem -> holder.bind()
            // The store finder row binds no data. It is only marked non-recyclable, so
            // RecyclerView will not reuse this holder for another position.
            holder is StoreFinderViewHolder && item is HomeItem.StoreFinderItem ->
                holder.setIsRecyclable(false)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Each stream property exposes its subject as a plain Observable, so callers can subscribe but
     * cannot emit.
     */
    val componentSelectedStream: Observable<ComponentSelection>
        get() = componentSelectedSubject

    val clickRecentViewItemSelectionStream: Observable<String>
        get() = clickRecentViewItemSelectionSubject

    val clickPickUpItemSelectionStream: Observable<ComponentSelection>
        get() = clickPickUpItemSelectionSubject

    val displayRecentViewItemsStream: Observable<Boolean>
        get() = displayRecentViewItemsSubject

    val displayPickUpItemsStream: Observable<Boolean>
        get() = displayPickUpItemsSubject

    val refreshRecentViewedItemsStream: Observable<Boolean>
        get() = refreshRecentViewedItemsPublisher

    val visualSearchStream: Observable<Unit>
        get() = visualSearchSubject

    val heroComponentAnalyticsStream: Observable<ComponentAnalyticsModel>
        get() = heroComponentAnalyticsSubject

    val heroBannerComponentAnalyticsStream: Observable<ComponentAnalyticsModel>
        get() = heroBannerComponentAnalyticsSubject

    /**
     * Appends rather than replaces, and notifies only the new range. For example, with 3 rows
     * present and 2 components passed, startPosition is 3 and rows 3 and 4 are announced as
     * inserted. An empty list inserts nothing and notifies a range of size 0.
     */
    fun setComponents(inputComponents: List<Component>) {
        val startPosition = items.size

        items += inputComponents.map {
            when (it) {
                is PickUpWhereYouLeftOffComponent -> HomeItem.PickUpItem
                is RecentViewedItemsComponent -> HomeItem.RecentViewedItem
                is VisualSearchComponent -> HomeItem.VisualSearchItem
                is StoreFinderComponent -> HomeItem.StoreFinderItem
                else -> HomeItem.ContentItem(it)
            }
        }

        notifyItemRangeInserted(startPosition, inputComponents.size)
    }

    /**
     * Builds a request URL for the image and adds a scaled width equal to the screen width, so
     * loaded images match the display width.
     */
    private fun buildImageUrl(context: Context, url: String): String {
        return ImageUrlBuilder(context)
            .setUrl(url)
            .addParam("strip", "true")
            .addFlagParam("img404")
            .withScaledWidth(screenWidth)
            .toString()
    }

    /**
     * Removes the first row equal to the singleton recently-viewed item, if any, and redraws the
     * whole list rather than a single position.
     */
    fun removeRecentViewedItem() {
        items.remove(HomeItem.RecentViewedItem)
        notifyDataSetChanged()
    }

    fun removePickUpItem() {
        items.remove(HomeItem.PickUpItem)
        notifyDataSetChanged()
    }

    /**
     * Rebinds every visible row without changing the item list.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Clears only the last-bound pick-up and recently-viewed holders. The subjects stay open, so
     * stream subscribers are not completed.
     */
    fun dispose() {
        pickUpHolder?.clearSubscriptions()
        recentViewedHolder?.clearSubscriptions()
    }

    /**
     * Binds a hero row: image, click handling, then text. component.items.first() throws if the
     * component has no items, so a hero component needs at least one item.
     */
    private inner class HeroViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(component: Component) {
            val componentItem = component.items.first()

            bindImage(itemView.findViewById(R.id.hero_image), componentItem)
            // Sets a click listener only when the first item has an image link with non-empty type
            // and value.
            bindHeroImage(itemView.findViewById(R.id.hero_image), component)
            bindText(component)
        }

        /**
         * Each text view is shown with its value or hidden when the value is null. The shared text
         * container is made visible when either the component title or the description exists; it
         * is not hidden here.
         */
        private fun bindText(component: Component) {
            val componentItem = component.items.first()

            component.title?.also {
                itemView.findViewById<TextView>(R.id.hero_title).text = it
                itemView.findViewById<TextView>(R.id.hero_title).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.hero_text_container).visibility = View.VISIBLE
            } ?: run {
                itemView.findViewById<TextView>(R.id.hero_title).visibility = View.GONE
            }

            component.description?.also {
                itemView.findViewById<TextView>(R.id.hero_description).text = it
                itemView.findViewById<TextView>(R.id.hero_description).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.hero_text_container).visibility = View.VISIBLE
            } ?: run {
                itemView.findViewById<TextView>(R.id.hero_description).visibility = View.GONE
            }

            componentItem.title?.also {
                itemView.findViewById<TextView>(R.id.hero_item_title).text = it
                itemView.findViewById<TextView>(R.id.hero_item_title).visibility = View.VISIBLE
            } ?: run {
                itemView.findViewById<TextView>(R.id.hero_item_title).visibility = View.GONE
            }

            componentItem.description?.also {
                itemView.findViewById<TextView>(R.id.hero_item_description).text = it
                itemView.findViewById<TextView>(R.id.hero_item_description).visibility = View.VISIBLE
            } ?: run {
                itemView.findViewById<TextView>(R.id.hero_item_description).visibility = View.GONE
            }

            // For accessibility, the item description is preferred as the spoken label for both
            // the image and the whole row. The image link name is used only when there is no
            // description.
            if (componentItem.description != null) {
                itemView.findViewById<ImageView>(R.id.hero_image).contentDescription = componentItem.description
                itemView.contentDescription = componentItem.description
            } else if (componentItem.imageLink != null && componentItem.imageLink?.linkName != null) {
                itemView.findViewById<ImageView>(R.id.hero_image).contentDescription = componentItem.imageLink?.linkName
                itemView.contentDescription = componentItem.imageLink?.linkName
            }
        }
    }

    /**
     * Like the hero row but with no text. The banner image is loaded and gets a click listener,
     * and the itemType check in bindHeroImage sends its taps to the hero banner analytics stream.
     */
    private inner class HeroBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(component: Component) {
            val componentItem = component.items.first()

            bindImage(itemView.findViewById(R.id.home_hero_banner_img), componentItem)
            bindHeroImage(itemView.findViewById(R.id.home_hero_banner_img), component)
        }
    }

    private inner class DividerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(component: Component) {
            bindText(component)
        }

        /**
         * The title is assigned even when null, which leaves the view empty. The description view
         * is only ever made visible here, so it keeps its layout default when there is none.
         */
        private fun bindText(component: Component) {
            itemView.findViewById<TextView>(R.id.divider_title).text = component.title
            component.description?.let {
                itemView.findViewById<TextView>(R.id.divider_description).text = it
                itemView.findViewById<TextView>(R.id.divider_description).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Does nothing when the item has no image URL; otherwise it loads the width-scaled URL with a
     * cross-fade.
     */
    private fun bindImage(view: ImageView, item: ComponentItem) {
        item.imageUrl?.let { url ->
            Glide.with(view.context).load(buildImageUrl(view.context, url)).transition(DrawableTransitionOptions.withCrossFade()).into(view)
        }
    }

    /**
     * A link counts only when both linkType and value are non-null and non-empty; otherwise no
     * listener is set and taps do nothing new.
     */
    private fun bindHeroImage(view: ImageView, component: Component) {
        val link: Link? = component.items.first().imageLink?.let { imageLink ->
            val linkType = imageLink.linkType

            if (linkType.isNullOrEmpty().not() &&
                imageLink.value.isNullOrEmpty().not()) {
                imageLink
            } else {
                null
            }
        }

        link?.let {
            // A tap always emits the link selection. It adds hero analytics or hero banner
            // analytics depending on whether the component's itemType string is "HERO" or
            // "HERO_BANNER"; other types emit only the selection.
            view.setOnClickListener {
                trackLinkClick(link)
                if (component.itemType.toString().equals("HERO")) {
                    trackHeroClick(component, link)
                } else if (component.itemType.toString().equals("HERO_BANNER")) {
                    trackHeroBannerClick(component, link)
                }
            }
        }
    }

    /**
     * Groups the four views of one editorial slot so the top and bottom slots can be handled by
     * index.
     */
    data class EditorialLayouts(
        val imageView: EditorialImage,
        val textContainer: EditorialTextViews,
        val title: TextView,
        val descriptionLabel: TextView
    )

    /**
     * Shared binding for editorial and hub rows. Both have two slots, with top at index 0 and
     * bottom at index 1, addressed by the component item's index.
     */
    private open inner class EditorialBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Only indexes 0 and 1 have views; any higher index returns null. Callers skip it, so
         * items after the second are never shown.
         */
        protected fun findEditorialLayouts(index: Int): EditorialLayouts? =
                when (index) {
                    0 -> EditorialLayouts(
                        itemView.findViewById(R.id.editorial_top_image),
                        itemView.findViewById(R.id.editorial_top_container),
                        itemView.findViewById(R.id.editorial_top_title),
                        itemView.findViewById(R.id.editorial_top_description))
                    1 -> EditorialLayouts(
                        itemView.findViewById(R.id.editorial_bottom_image),
                        itemView.findViewById(R.id.editorial_bottom_container),
                        itemView.findViewById(R.id.editorial_bottom_title),
                        itemView.findViewById(R.id.editorial_bottom_description))
                    else -> null
                }

        /**
         * Uses the same link validity rule as bindHeroImage. A valid link on item i makes slot i's
         * image emit both a selection and hero analytics when tapped.
         */
        protected fun bindClicks(item: Component) {
            item.items.forEachIndexed { i, componentItem ->
                val link: Link? = componentItem.imageLink?.let { imageLink ->
                    val linkType = imageLink.linkType

                    if (linkType.isNullOrEmpty().not() &&
                        imageLink.value.isNullOrEmpty().not()) {
                        imageLink
                    } else {
                        null
                    }
                }

                link?.let {
                    findEditorialLayouts(i)?.imageView?.setOnClickListener {
                        trackLinkClick(link)
                        trackHeroClick(item, link)
                    }
                }
            }
        }

        protected fun bindEditorialItems(item: Component) {
            item.items.forEachIndexed { i, componentItem ->
                findEditorialLayouts(i)?.let { bindEditorialItem(
                    it.imageView,
                    it.title,
                    it.descriptionLabel,
                    componentItem)}
            }
        }

        /**
         * A present title also adds bottom padding to the image, from the editorial description
         * padding dimension, to leave room for the text. Labels are only ever shown here, never
         * hidden.
         */
        protected fun bindEditorialItem(editorialImage: ImageView, titleLabel: TextView, descriptionLabel: TextView, componentItem: ComponentItem) {
            if (componentItem.title != null) {
                editorialImage.setPadding(0,0,0,
                        editorialImage.resources.getDimensionPixelSize(R.dimen.editorial_image_description_padding))

                titleLabel.text = componentItem.title
                titleLabel.visibility = View.VISIBLE
            }
            if (componentItem.description != null) {
                descriptionLabel.text = componentItem.description
                descriptionLabel.visibility = View.VISIBLE
            }
            componentItem.imageLink?.let { imageLink ->
                if (imageLink.linkName != null) {
                    editorialImage.contentDescription = imageLink.linkName
                }
            }
        }

        /**
         * Combines the caller's horizontal slide with an alpha fade from 0 up to the configured
         * full value. The result uses the quad ease-in-out evaluator and the long duration.
         */
        protected fun createEnterAnimator(view: View, xAnim: PropertyValuesHolder): ObjectAnimator {
            return ObjectAnimator.ofPropertyValuesHolder(view, xAnim,
                    PropertyValuesHolder.ofFloat(
                            AnimationConfig.durations.alphaProperty,
                            0.0f,
                            AnimationConfig.durations.fullScale)
            ).apply {
                setEvaluator(QuadEaseInOutEvaluator())
                duration = AnimationConfig.durations.longDurationMillis
            }
        }

        /**
         * Unlike bindImage, this load has no cross-fade; it also forces the image visible.
         */
        protected fun loadImage(imageView: ImageView, url: String) {
            Glide.with(imageView.context).load(buildImageUrl(imageView.context, url)).into(imageView)
            imageView.visibility = View.VISIBLE
        }

        /**
         * Loads each slot's image and gives it a slide-in animator. Items without an image URL get
         * neither.
         */
        protected fun setEnterTransitions(item: Component) {
            item.items.forEachIndexed { i, componentItem ->
                findEditorialLayouts(i)?.let { layouts ->
                    componentItem.imageUrl?.let {
                        loadImage(layouts.imageView, it)

                        // Even slots (the top, index 0) start a screen fraction to the left and
                        // end to the right. Odd slots (the bottom, index 1) mirror this, so the
                        // two images slide in from opposite sides.
                        val xProp: PropertyValuesHolder = if (i % 2 == 0) {
                            PropertyValuesHolder.ofFloat(
                                    AnimationConfig.durations.translationXProperty,
                                    -(screenWidth / AnimationConfig.durations.imageSlideStartDivisor).toFloat(),
                                    (screenWidth / AnimationConfig.durations.imageSlideEndDivisor).toFloat())
                        } else {
                            PropertyValuesHolder.ofFloat(
                                    AnimationConfig.durations.translationXProperty,
                                    (screenWidth / AnimationConfig.durations.imageSlideStartDivisor).toFloat(),
                                    -(screenWidth / AnimationConfig.durations.imageSlideEndDivisor).toFloat())
                        }
                        layouts.imageView.setEnterTransition(createEnterAnimator(layouts.imageView, xProp))
                    }
                }
            }
        }
    }

    /**
     * Order matters little except that setEnterTransitions loads the images before the texts and
     * click listeners are bound on the same views.
     */
    private inner class EditorialViewHolder(itemView: View) : EditorialBaseViewHolder(itemView) {
        fun bind(component: Component) {
            setEnterTransitions(component)
            bindClicks(component)
            bindEditorialItems(component)
            bindTitle(component)
        }

        private fun bindTitle(component: Component) {
            component.title?.let {
                itemView.findViewById<TextView>(R.id.editorial_title).text = it
                itemView.findViewById<TextView>(R.id.editorial_title).visibility = View.VISIBLE
            }
        }
    }

    /**
     * bindContentDescriptions runs after bindEditorialItems so the link-name label set there is
     * overwritten with the item's title and description.
     */
    private inner class HubViewHolder(itemView: View) : EditorialBaseViewHolder(itemView) {
        fun bind(component: Component) {
            setEnterTransitions(component)
            bindClicks(component)
            bindEditorialItems(component)
            bindTexts(component)
            bindContentDescriptions(component)
            setHubEnterTransitions(component)
        }

        private fun bindTexts(component: Component) {
            component.description?.let {
                itemView.findViewById<TextView>(R.id.hub_description).text = it
                itemView.findViewById<TextView>(R.id.hub_description).visibility = View.VISIBLE
            }
            component.title?.let {
                itemView.findViewById<TextView>(R.id.hub_title).text = it
                itemView.findViewById<TextView>(R.id.hub_title).visibility = View.VISIBLE
            }
        }

        /**
         * Builds labels by joining with trailing spaces. For example, title "Sale" and description
         * "Now on" give "Sale Now on " for the header, and a description alone gives "Now on ".
         */
        private fun bindContentDescriptions(component: Component) {
            val titleDescription = component.title?.let { "$it " } ?: ""
            val subTitleDescription = component.description?.let {
                titleDescription + it + " "
            } ?: titleDescription

            itemView.findViewById<LinearLayout>(R.id.hub_header_container).contentDescription = subTitleDescription

            component.items.forEachIndexed { i, item ->
                findEditorialLayouts(i)?.let {
                    // For example, item title "Shoes" with no description gives "Shoes ", and both
                    // null give an empty label.
                    val imageDescription = (item.title?.let { title -> "$title " } ?: "") +
                            (item.description?.let {desc -> desc} ?: "")
                    it.imageView.contentDescription = imageDescription
                }
            }
        }

        /**
         * The return inside forEachIndexed leaves this whole function, so the first item with a
         * null or empty title stops text animations for it and every later slot.
         */
        private fun setHubEnterTransitions(component: Component) {
            component.items.forEachIndexed { i, componentItem ->
                if(componentItem.title.isNullOrEmpty()) return

                findEditorialLayouts(i)?.let {
                    // Mirrors the image slide in setEnterTransitions but applies to the text
                    // container. Even and odd slots use separate end divisors.
                    val xProp: PropertyValuesHolder = if (i % 2 == 0) {
                        PropertyValuesHolder.ofFloat(
                                AnimationConfig.durations.translationXProperty,
                                -(screenWidth / AnimationConfig.durations.textSlideStartDivisor).toFloat(),
                                (screenWidth / AnimationConfig.durations.evenTextSlideEndDivisor).toFloat()
                        )
                    } else {
                        PropertyValuesHolder.ofFloat(
                                AnimationConfig.durations.translationXProperty,
                                (screenWidth / AnimationConfig.durations.textSlideStartDivisor).toFloat(),
                                -(screenWidth / AnimationConfig.durations.oddTextSlideEndDivisor).toFloat()
                        )
                    }

                    it.textContainer.setEnterTransition(createEnterAnimator(it.textContainer, xProp))
                }
            }
        }
    }

    /**
     * The whole CTA container is a single tap target for the row.
     */
    private inner class HubCtaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Component) {
            bindClick(item)
        }

        fun bindClick(item: Component) {
            itemView.findViewById<ConstraintLayout>(R.id.hub_cta_container).apply {
                setOnClickListener {
                    // One tap walks every item's link set and emits a selection plus hero
                    // analytics for each link with a non-empty value, so a single tap can emit
                    // several events or none.
                    item.items.forEach { componentItem ->
                        componentItem.linkSet.forEach { l ->
                            if ( l.value.isNullOrEmpty().not()) {
                                trackLinkClick(l)
                                trackHeroClick(item, l)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first item is read. If its link set is empty the holder is left as it was,
     * including any link views from a previous bind.
     */
    private inner class CategoryLinksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Component) {
            val componentItem = item.items.first()
            if (componentItem.linkSet.any()) {
                if (componentItem.linkSetTitle != null) {
                    itemView.findViewById<TextView>(R.id.category_link_set_title).text = componentItem.linkSetTitle
                } else {
                    itemView.findViewById<TextView>(R.id.category_link_set_title).visibility = View.GONE
                }
                componentItem.linkSet.let { bindLinks(it, itemView, item) }
            }
        }

        private fun bindLinks(links: List<Link>, view: View, component: Component) {
            // Emptying the container first keeps a recycled holder from appending a second copy of
            // the links.
            view.findViewById<LinearLayout>(R.id.category_links_container).removeAllViews()

            val inflater = LayoutInflater.from(view.context)
            links.forEach { link ->
                val linkItem = inflateView(inflater, view as ViewGroup, R.layout.homepage_category_link_item)
                linkItem.findViewById<TextView>(R.id.category_link_name).text = link.linkName
                linkItem.setOnClickListener {
                    trackLinkClick(link)
                    trackHeroClick(component, link)
                }
                view.findViewById<LinearLayout>(R.id.category_links_container).addView(linkItem)
            }
        }
    }

    /**
     * Emits nothing when the link or its value is null. A link name, when present, is sent along
     * with the value in the selection.
     */
    private fun trackLinkClick(link: Link?) {
        link?.let { linkValue ->
            link.value?.let {
                linkValue.linkName?.let { name ->
                    componentSelectedSubject.onNext(ComponentSelection(it, name))
                } ?: run {
                    componentSelectedSubject.onNext(ComponentSelection(it))
                }
            }
        }
    }

    /**
     * Needs the component name, the link and the link's value all to be non-null; any missing
     * piece drops the event.
     */
    private fun trackHeroClick(component: Component, link: Link?) {
        component.name?.let { componentModelName ->
            link?.let { componentModelLink ->
                componentModelLink.value?.let { selection ->
                    heroComponentAnalyticsSubject.onNext(ComponentAnalyticsModel(component.type, componentModelName, selection))
                }
            }
        }
    }

    /**
     * Same rule as trackHeroClick, but it emits on the hero banner stream.
     */
    private fun trackHeroBannerClick(component: Component, link: Link?) {
        component.name?.let { componentModelName ->
            link?.let { componentModelLink ->
                componentModelLink.value?.let { selection ->
                    heroBannerComponentAnalyticsSubject.onNext(ComponentAnalyticsModel(component.type, componentModelName, selection))
                }
            }
        }
    }

    /**
     * Each holder owns its pager adapter for its whole life; only the subscriptions are reset on
     * each bind.
     */
    private inner class PickUpViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pagerAdapter: PickUpPagerAdapter = PickUpPagerAdapter(itemView.context, homePageProductPresenter)

        private val disposables: CompositeDisposable = CompositeDisposable()
        private val preDrawListener: ViewTreeObserver.OnPreDrawListener

        init {
            // Fires before each draw. Once the pager has at least one page it runs hideArrows,
            // which removes this listener. Returning true lets the draw go ahead.
            preDrawListener = ViewTreeObserver.OnPreDrawListener {
                if (itemView.findViewById<ViewPager>(R.id.pickup_viewpager).adapter!!.count > 0) {

                    hideArrows()
                }
                true
            }
        }

        fun bind() {
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).adapter = pagerAdapter
            // Clearing first keeps a rebind from forwarding each pager event twice.
            // CompositeDisposable.clear disposes the old subscriptions but leaves the container
            // usable.
            disposables.clear()
            disposables.add(pagerAdapter.getClickPickUpItems().subscribe { selection -> clickPickUpItemSelectionSubject.onNext(selection) })
            disposables.add(pagerAdapter.getDisplayPickUpItems().subscribe { display -> displayPickUpItemsSubject.onNext(display) })
            // Moves the pager, with smooth scrolling, to the page index the pager adapter asks for
            // on accessibility events.
            disposables.add(pagerAdapter.getAccessibilityEvents().subscribe { integer -> itemView.findViewById<ViewPager>(R.id.pickup_viewpager).setCurrentItem(integer, true) })
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).clipToPadding = false
            // Padding of 50 and 120 pixels with clipToPadding off lets neighbouring pages show at
            // the edges, and the negative margin overlaps pages by 40 pixels.
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).setPadding(50, 0, 120, 0)
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).pageMargin = -40
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).setPageTransformer(true, ScalePageTransformer(itemView.findViewById<ViewPager>(R.id.pickup_viewpager)))
            // Registered on every bind. hideArrows removes it after it has run once with pages
            // present.
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        /**
         * Disposes this holder's forwarding subscriptions and asks the pager adapter to drop its
         * own.
         */
        fun clearSubscriptions() {
            disposables.clear()
            pagerAdapter.clearSubscriptions()
        }

        // A tiny fake drag makes the page transformer apply to the first layout, then the listener is removed.
        private fun hideArrows() {
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).beginFakeDrag()
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).fakeDragBy(0.1f)
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).endFakeDrag()
            itemView.findViewById<ViewPager>(R.id.pickup_viewpager).viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        }
    }

    /**
     * Same lifecycle as PickUpViewHolder: one pager adapter per holder, with subscriptions reset
     * on every bind and cleared through clearSubscriptions.
     */
    private inner class RecentViewedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pagerAdapter: RecentViewedPagerAdapter = RecentViewedPagerAdapter(itemView.context, homePageProductPresenter)

        private val disposables: CompositeDisposable = CompositeDisposable()

        fun bind() {
            itemView.findViewById<NonSwipeableViewPager>(R.id.recently_viewed_viewpager).adapter = pagerAdapter
            disposables.clear()
            disposables.add(pagerAdapter.getDisplayRecentViewedItems().subscribe {
                displayRecentViewItemsSubject.onNext(it)
                // Swiping is turned off only when the pager has exactly one page. For example, a
                // count of 1 gives false, while 0 or 2 and more give true. It is re-evaluated on
                // every display event.
                itemView.findViewById<NonSwipeableViewPager>(R.id.recently_viewed_viewpager).swipeEnabled = pagerAdapter.count != 1
            })
            disposables.add(pagerAdapter.getAccessibilityEvents().subscribe { integer -> itemView.findViewById<NonSwipeableViewPager>(R.id.recently_viewed_viewpager).setCurrentItem(integer, true) })
            disposables.add(pagerAdapter.getClickRecentViewedItems().subscribe { id -> clickRecentViewItemSelectionSubject.onNext(id) })
        }

        fun clearSubscriptions() {
            disposables.clear()
            pagerAdapter.clearSubscriptions()
        }
    }

    /**
     * The four kinds of non-content rows are singletons, so at most one of each can be told apart
     * in items. Content rows wrap the Component they render.
     */
    sealed class HomeItem {
        object PickUpItem : HomeItem()
        object VisualSearchItem : HomeItem()
        object StoreFinderItem : HomeItem()
        object RecentViewedItem : HomeItem()
        data class ContentItem(val item: Component) : HomeItem()
    }

    /**
     * The get-started tap emits on the visual search stream. The hero image is chosen from the
     * user's gender setting on each bind.
     */
    private inner class VisualSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind() {
            itemView.findViewById<TextView>(R.id.get_started).apply {
                setOnClickListener {
                    visualSearchSubject.onNext(Unit)
                }
            }

            itemView.findViewById<ImageView>(R.id.image_view).apply {
                // Only Gender.MALE selects the men's image; every other value, including unset
                // ones, gets the female image.
                if (userSettingsManager.settings.gender == Gender.MALE) {
                    setImageResource(R.drawable.visual_search_hero_mens)
                } else {
                    setImageResource(R.drawable.visual_search_hero_female)
                }

                // Clips the image's drawing to its outline, so any shape given by the view's
                // background shows on the image too.
                clipToOutline = true
            }
        }
    }

    /**
     * Has no bind method; onBindViewHolder only marks it non-recyclable.
     */
    private inner class StoreFinderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Placeholder for content types with no layout of their own; it is never bound.
     */
    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
