/*
 * Shows one store's details as a vertical list of five rows: a summary, travel-mode tabs with
 * route durations, the address, the phone number, and the weekly opening hours with product
 * ranges. The host calls bindStore, which rebuilds the adapter's row list in a fixed order and
 * redraws it; each ListItem case maps to a view-type number and a holder that fills its layout.
 * User actions leave through Rx subjects exposed as Observables: the directions holder feeds the
 * travel-mode and show-on-map subjects, and the phone holder feeds the phone subject. Long presses
 * on the address or phone copy the shown text through the adapter's copyToClipboard.
 */
package com.zalmerix.app.ui.storefinder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.zalmerix.app.base.ui.view.widget.showInfoMessage
import com.zalmerix.domain.data.route.EmptyMapRoute
import com.zalmerix.domain.data.route.MapRoute
import com.zalmerix.domain.data.route.TravelMode
import com.zalmerix.domain.data.settings.StoreDistance
import com.zalmerix.domain.data.storefinder.StoreInfo
import com.zalmerix.domain.data.storefinder.StoreOpenStatus
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * Expects a RecyclerView with id storeDetailsList among its inflated children. The adapter exists
 * from construction, so bindStore can fill rows before onFinishInflate attaches the adapter to the
 * list.
 */
class SearchStoreFinderDetailsView(context: Context, attSet: AttributeSet) : LinearLayout(context, attSet) {
    /**
     * One case per row; each carries the StoreInfo plus whatever extra data its holder needs.
     * getItemViewType uses an exhaustive when over these cases, so a new case needs a branch
     * there, a view type, and a holder.
     */
    sealed class ListItem {
        data class InfoItem(val storeItem: StoreInfo, val storeDistance:StoreDistance) : ListItem()
        data class GetDirectionsItem(val storeItem: StoreInfo, val mapRoutes: List<MapRoute>) : ListItem()
        data class AddressItem(val storeItem: StoreInfo) : ListItem()
        data class PhoneItem(val storeItem: StoreInfo) : ListItem()
        data class OpeningHoursAndRangeItem(val storeItem: StoreInfo) : ListItem()
    }

    /**
     * The view-type numbers follow the row order used in setStoreDetails (info 0, directions 1,
     * address 2, phone 3, hours 4). They must stay distinct and must match the branches of
     * onCreateViewHolder.
     */
    private var infoViewType = 0
    private val addressViewType = 2
    private val directionsViewType = 1
    private val phoneViewType = 3
    private val hoursViewType = 4
    /**
     * Built with the view itself, so it lives as long as the view and keeps its rows across
     * rebinds.
     */
    private val adapter: StoreDetailsAdapter = StoreDetailsAdapter()
    /**
     * A BehaviorSubject keeps the latest mode. The show-on-map click reads its current value, so a
     * value must exist by then; DirectionsViewHolder's init emits WALKING to make sure it does.
     */
    private val travelModeSubject: BehaviorSubject<TravelMode> = BehaviorSubject.create<TravelMode>()
    /**
     * A PublishSubject does not replay: subscribers see only the clicks that happen after they
     * subscribe.
     */
    private val directionsClickedSubject: PublishSubject<Pair<StoreInfo, TravelMode>> = PublishSubject.create()
    /**
     * Carries the phone text as currently shown in the phone row, not a value re-read from
     * StoreInfo.
     */
    private val phoneClickedSubject: PublishSubject<String> = PublishSubject.create()
    private val contentScrolledSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Child views exist only after inflation finishes, so the list is looked up and wired here
     * rather than in the constructor.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<RecyclerView>(R.id.storeDetailsList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.storeDetailsList).adapter = adapter
        // Lets the list take part in nested scrolling, so an enclosing scrolling parent can react
        // to its scrolls.
        findViewById<RecyclerView>(R.id.storeDetailsList).isNestedScrollingEnabled = true
    }

    /**
     * Replaces every row. The mapRoutes entries are matched to the tabs by position: 0 walking, 1
     * driving, 2 transport.
     */
    fun bindStore(storeInfo: StoreInfo, mapRoutes: List<MapRoute>, storeDistance: StoreDistance) {
        adapter.setStoreDetails(storeInfo, mapRoutes, storeDistance)
    }

    /**
     * Hands the subject out typed as an Observable, so callers can subscribe but cannot emit into
     * it.
     */
    fun getTravelModeSelected(): Observable<TravelMode> {
        return travelModeSubject
    }

    /**
     * Each emission pairs the bound store with the travel mode that was selected at the moment of
     * the click.
     */
    fun getDirectionsClicks(): Observable<Pair<StoreInfo, TravelMode>> {
        return directionsClickedSubject
    }

    /**
     * Emits the displayed phone number string on a tap of the phone row.
     */
    fun getPhoneClicks(): Observable<String> {
        return phoneClickedSubject
    }

    fun getContentScrolled(): Observable<Boolean> {
        return contentScrolledSubject
    }

    inner class StoreDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds the rows in display order. Only setStoreDetails changes it, always clearing it
         * first.
         */
        private val items: MutableList<ListItem> = mutableListOf()

        override fun getItemCount(): Int = items.size

        /**
         * Maps each row's ListItem case to its view-type number; RecyclerView hands that number
         * back to onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return when (items[position]) {
                is ListItem.InfoItem -> infoViewType
                is ListItem.GetDirectionsItem -> directionsViewType
                is ListItem.AddressItem -> addressViewType
                is ListItem.PhoneItem -> phoneViewType
                is ListItem.OpeningHoursAndRangeItem -> hoursViewType
            }
        }

        /**
         * Checks both the holder type and the item type before binding. A mismatched pair is
         * skipped without any error.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (holder is InfoViewHolder && item is ListItem.InfoItem) {
                holder.bindInfo(item.storeItem, item.storeDistance)
            } else if (holder is DirectionsViewHolder && item is ListItem.GetDirectionsItem) {
                holder.bindRoutes(item.storeItem, item.mapRoutes)
            } else if (holder is AddressViewHolder && item is ListItem.AddressItem) {
                holder.bindAddress(item.storeItem)
            } else if (holder is PhoneViewHolder && item is ListItem.PhoneItem) {
                holder.bindPhone(item.storeItem)
            } else if (holder is HoursViewHolder && item is ListItem.OpeningHoursAndRangeItem) {
                holder.bindHours(item.storeItem)
            }
        }

        /**
         * The return inside each branch leaves the function directly, so the value of the when
         * expression itself is never used.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            return when (viewType) {
                infoViewType -> {
                    val view = inflater.inflate(R.layout.store_finder_search_results_item, parent, false)
                    return InfoViewHolder(view)
                }

                directionsViewType -> {
                    val view =
                        inflater.inflate(R.layout.store_finder_details_get_directions_item, parent, false)
                    return DirectionsViewHolder(view)
                }

                addressViewType -> {
                    val view = inflater.inflate(R.layout.store_finder_details_address_item, parent, false)
                    return AddressViewHolder(view)
                }

                phoneViewType -> {
                    val view = inflater.inflate(R.layout.store_finder_details_phone_item, parent, false)
                    return PhoneViewHolder(view)
                }
                hoursViewType -> {
                    val view = inflater.inflate(
                        R.layout.store_finder_details_opening_hours_and_ranges_item,
                        parent,
                        false
                    )
                    return HoursViewHolder(view)
                }
                else -> {
                    // Reached only for a view-type number that none of the fields above holds.
                    throw IllegalAccessException("Unable to find view holder")
                }
            }
        }

        /**
         * Always builds the same five rows in the same order. notifyDataSetChanged rebinds every
         * visible row, which runs each holder's bind method again.
         */
        fun setStoreDetails(storeItem: StoreInfo, mapRoutes: List<MapRoute>, storeDistance: StoreDistance) {
            items.clear()
            items.add(ListItem.InfoItem(storeItem,storeDistance))
            items.add(ListItem.GetDirectionsItem(storeItem, mapRoutes))
            items.add(ListItem.AddressItem(storeItem))
            items.add(ListItem.PhoneItem(storeItem))
            items.add(ListItem.OpeningHoursAndRangeItem(storeItem))
            notifyDataSetChanged()
        }

        /**
         * Puts the value on the system clipboard as plain text under the clip label "label", then
         * shows msgText through the showInfoMessage extension on the context.
         */
        fun copyToClipboard(value: String, msgText: String) {
            val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText("label", value)
            clipboardManager.setPrimaryClip(clipData)
            context.showInfoMessage(msgText)
        }


        /**
         * Fills the summary row: the store name, today's hours, a coloured status, and the
         * distance in the user's chosen unit.
         */
        inner class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindInfo(storeInfo: StoreInfo, storeDistance: StoreDistance) {
                // Treats the first openingHours entry as today's hours, so the list needs at least
                // one entry.
                val openingHours = storeInfo.openingHours[0]
                val openingTime = openingHours.openingTime
                val closingTime = openingHours.closingTime
                // Built from the two times joined with " - "; for example, "09:00" and "17:30"
                // give "09:00 - 17:30".
                var hours:String? = "$openingTime - $closingTime"
                var status = StoreOpenStatus.fromValue(storeInfo.openStatus)
                // When both times are empty, the row shows blank hours and a closed status,
                // whatever openStatus says.
                if (openingTime.isEmpty() && closingTime.isEmpty()) {
                    hours = ""
                    status = StoreOpenStatus.CLOSED
                }
                var distance  = ""
                // Only the four listed statuses change the status text and colour. Any other
                // status leaves whatever a recycled view showed before.
                when(status){
                    StoreOpenStatus.OPEN -> {
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(
                            resources.getColor(
                                R.color.light_blue
                            )
                        )
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setText(resources.getString(R.string.store_finder_status_open))
                    }
                    StoreOpenStatus.CLOSED ->{
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(
                            resources.getColor(
                                R.color.warm_grey_two
                            )
                        )
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setText(resources.getString(R.string.store_finder_status_closed))
                    }
                    StoreOpenStatus.OPENING_SOON -> {
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(
                            resources.getColor(
                                R.color.light_blue
                            )
                        )
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setText(resources.getString(R.string.store_finder_status_opening_soon))
                    }
                    StoreOpenStatus.CLOSING_SOON -> {
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setTextColor(
                            resources.getColor(
                                R.color.red
                            )
                        )
                        itemView.findViewById<TextView>(R.id.store_finder_details_store_status).setText(resources.getString(R.string.store_finder_status_closing_soon))
                    }
                    else -> {}
                }
                // A miles value of exactly "0" hides the distance with INVISIBLE, which keeps its
                // space in the layout.
                if(storeInfo.distanceMiles == "0"){
                    itemView.findViewById<TextView>(R.id.store_finder_details_store_distance).visibility = View.INVISIBLE
                } else {
                    // Uses miles when the setting is MILES and the miles text is non-empty;
                    // otherwise it uses kilometres if that text is non-empty. For example, MILES
                    // with empty miles and a km value of "3.2" shows the kilometre string. If both
                    // values are empty, the view is shown with empty text.
                    if(storeDistance == StoreDistance.MILES && storeInfo.distanceMiles.isNotEmpty())
                    distance  = resources.getString(R.string.more_distance_miles_short, storeInfo.distanceMiles)
                    else if(storeInfo.distanceKM.isNotEmpty())
                    distance  = resources.getString(R.string.more_distance_kilometers_short, storeInfo.distanceKM)
                    itemView.findViewById<TextView>(R.id.store_finder_details_store_distance).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.store_finder_details_store_distance).setText(distance)
                }
                itemView.findViewById<TextView>(R.id.store_finder_details_store_name).text = storeInfo.name
                itemView.findViewById<TextView>(R.id.store_finder_details_store_hours).text = hours
            }
        }

        /**
         * Builds its three tabs once, in init, at positions 0 walking, 1 driving and 2 transport.
         * bindRoutes and the selection listener both depend on that order through getTabAt(index).
         */
        inner class DirectionsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Holds the most recent show-on-map subscription; each bindRoutes call assigns a new
             * one.
             */
            private var routesDisposable: Disposable? = null

            /**
             * Every tab starts with "-" as its time until bindRoutes fills in real durations.
             */
            init {
                val walkTab = LayoutInflater.from(context).inflate(
                    R.layout.store_finder_direction_view,
                    null
                )
                walkTab.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)
                    .setImageResource(R.drawable.walk)
                walkTab.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)
                    .text = "-"
                val walkTabItem = itemView.findViewById<TabLayout>(R.id.store_details_tab).newTab()
                walkTabItem.setCustomView(walkTab)
                // Passing true makes walking the selected tab from the start.
                itemView.findViewById<TabLayout>(R.id.store_details_tab).addTab(walkTabItem, true)


                val driveTab = LayoutInflater.from(context).inflate(
                    R.layout.store_finder_direction_view,
                    null
                )
                driveTab.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)
                    .setImageResource(R.drawable.drive)
                driveTab.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)
                    .text = "-"
                val driveTabItem = itemView.findViewById<TabLayout>(R.id.store_details_tab).newTab()
                driveTabItem.customView = driveTab
                // The driving and transport tabs are added without being selected.
                itemView.findViewById<TabLayout>(R.id.store_details_tab).addTab(driveTabItem)


                val transportTab = LayoutInflater.from(context).inflate(
                    R.layout.store_finder_direction_view,
                    null
                )
                transportTab.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)
                    .setImageResource(R.drawable.public_transport)
                transportTab.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)
                    .text = "-"
                val transportTabItem = itemView.findViewById<TabLayout>(R.id.store_details_tab).newTab()
                transportTabItem.customView = transportTab
                itemView.findViewById<TabLayout>(R.id.store_details_tab).addTab(transportTabItem)

                //Selected Mode
                travelModeSubject.onNext(TravelMode.WALKING)
                // The mode is emitted before the listener is attached, so the subject already
                // holds WALKING when a show-on-map click reads it.
                applyModeColors(walkTabItem, driveTabItem, transportTabItem,TravelMode.WALKING)

                // Each selection recolours the tabs and emits the matching mode. Any tab that is
                // neither the walk tab nor the drive tab counts as TRANSPORT.
                itemView.findViewById<TabLayout>(R.id.store_details_tab).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        (tab == walkTabItem).also {
                            // Each branch first runs applyModeColors and then yields the mode as
                            // its last expression; that mode is what onNext emits.
                            travelModeSubject.onNext(if(it) {applyModeColors(walkTabItem,driveTabItem,transportTabItem,TravelMode.WALKING) ; TravelMode.WALKING } else if((tab == driveTabItem)){applyModeColors(walkTabItem,driveTabItem,transportTabItem,TravelMode.DRIVING); TravelMode.DRIVING }else{applyModeColors(walkTabItem,driveTabItem,transportTabItem,TravelMode.TRANSPORT); TravelMode.TRANSPORT })
                        }
                    }

                    // Nothing to do when a tab loses selection, because the next onTabSelected
                    // recolours all three tabs.
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        return
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        return
                    }
                })

            }

            /**
             * The selected tab gets black and every other tab gets grey. If the selected tab is
             * disabled, all three get grey. Disabled tabs are then skipped entirely, so they keep
             * the lighter grey set in bindRoutes. For example, DRIVING with driving enabled gives
             * walk grey, drive black and transport grey.
             */
            private fun applyModeColors(walkTab: TabLayout.Tab, driveTab: TabLayout.Tab, transportTab: TabLayout.Tab, selectedMode:TravelMode){
                val greyColor = ContextCompat.getColor(context, R.color.warm_grey_two)
                var walkColor =  greyColor
                var driveColor =  greyColor
                var transportColor =  greyColor
                val defaultColor =  resources.getColor(R.color.black)

                when(selectedMode){
                    TravelMode.WALKING -> {
                        if(isTabEnabled(walkTab)) {
                            walkColor = defaultColor
                            driveColor = greyColor
                            transportColor = greyColor
                        }else{
                            walkColor = greyColor
                            driveColor = greyColor
                            transportColor = greyColor
                        }
                    }
                    TravelMode.DRIVING -> {
                        if(isTabEnabled(driveTab)) {
                            walkColor = greyColor
                            driveColor = defaultColor
                            transportColor = greyColor
                        }else{
                            walkColor = greyColor
                            driveColor = greyColor
                            transportColor = greyColor
                        }
                    }
                    TravelMode.TRANSPORT -> {
                        if(isTabEnabled(transportTab)){
                            walkColor = greyColor
                            driveColor = greyColor
                            transportColor = defaultColor
                        }else {
                            walkColor = greyColor
                            driveColor = greyColor
                            transportColor = greyColor
                        }
                    }
                }
                if(isTabEnabled(walkTab)) {
                    walkTab.customView?.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)
                        ?.setColorFilter(walkColor)
                    walkTab.customView?.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)
                        ?.setTextColor(walkColor)
                }

                if(isTabEnabled(driveTab)) {
                    driveTab.customView?.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)
                        ?.setColorFilter(driveColor)
                    driveTab.customView?.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)
                        ?.setTextColor(driveColor)
                }

                if(isTabEnabled(transportTab)) {
                    transportTab.customView?.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)
                        ?.setColorFilter(transportColor)
                    transportTab.customView?.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)
                        ?.setTextColor(transportColor)
                }
            }

            /**
             * The tag is set by bindRoutes. A tab that has not been tagged yet counts as enabled,
             * and any tag that is set must be a Boolean.
             */
            private fun isTabEnabled(tab: TabLayout.Tab): Boolean {
                return if (tab.tag != null) (tab.tag as Boolean) else true
            }


            /**
             * An empty route list hides the whole tab strip. Otherwise each route updates the tab
             * at its own index.
             */
            fun bindRoutes(storeInfo: StoreInfo, mapRoutes:  List<MapRoute>) {
                if (mapRoutes.isEmpty()) {
                    itemView.findViewById<TabLayout>(R.id.store_details_tab).visibility = GONE
                } else {
                    itemView.findViewById<TabLayout>(R.id.store_details_tab).visibility = VISIBLE
                    mapRoutes.forEachIndexed { index, mapRoute ->
                        var route = mapRoute
                        val item = itemView.findViewById<TabLayout>(R.id.store_details_tab).getTabAt(index)
                        // An EmptyMapRoute marks its tab as disabled, shows "..", greys it out,
                        // and attaches a touch listener that consumes every touch so the tab
                        // cannot be selected. The tab's view is reached through TabLayout's first
                        // child, the strip that holds the tab views in order.
                        if (mapRoute is EmptyMapRoute) {
                            item?.tag = false
                            val customTab = item?.customView!!
                            customTab.findViewById<TextView>(R.id.store_finder_direction_mode_time_text).text = ".."
                            val grey = ContextCompat.getColor(context, R.color.warm_grey)
                            item.customView?.findViewById<ImageView>(R.id.store_finder_direction_mode_icon)?.setColorFilter(grey)
                            item.customView?.findViewById<TextView>(R.id.store_finder_direction_mode_time_text)?.setTextColor(grey)
                            (itemView.findViewById<TabLayout>(R.id.store_details_tab).getChildAt(0) as LinearLayout).getChildAt(index).setOnTouchListener{view, motionEvent -> consumeTouch(view, motionEvent) }
                        } else {
                            // Marks the tab enabled and removes any earlier touch blocker, because
                            // holder views are reused between binds.
                            item?.tag = true
                            (itemView.findViewById<TabLayout>(R.id.store_details_tab).getChildAt(0) as LinearLayout).getChildAt(index).setOnTouchListener(null)
                            // Shows the duration text of the first leg of the first route.
                            var duration = route.routes[0].legs[0].duration.text
                            // Text with more than two words is rebuilt with a line break after the
                            // second word. For example, "1 hour 5 mins" becomes "1 hour \n5 mins "
                            // with trailing spaces, while "12 mins" stays as it is.
                            val durationList = duration.split(" ")
                            if(durationList.size > 2) {
                                duration = ""
                                durationList.forEachIndexed { index, it -> duration = "$duration$it "; if(index == 1) duration = "$duration\n"}
                            }
                            // Each tab gets an accessibility description built from its mode's
                            // string and the formatted duration.
                            when (index) {
                                0 -> {
                                    item?.contentDescription = context.getString(R.string.accessibility_store_finder_travel_modes_walking, duration)
                                }
                                1 -> {
                                    item?.contentDescription = context.getString(R.string.accessibility_store_finder_travel_modes_driving, duration)
                                }
                                2 -> {
                                    item?.contentDescription = context.getString(R.string.accessibility_store_finder_travel_modes_transport, duration)
                                }
                            }
                            val customTab = item?.customView!!
                            customTab.findViewById<TextView>(R.id.store_finder_direction_mode_time_text).text = duration
                            // Only the walking route chooses the starting tab: a walking duration
                            // value of at least 15 * 60 = 900 selects driving, anything less
                            // selects walking. select() triggers the listener, which emits the
                            // mode and recolours the tabs.
                            if (index == 0) {
                                if(route.routes[0].legs[0].duration.value >= 15 * 60) {
                                    val tabToSelect = itemView.findViewById<TabLayout>(R.id.store_details_tab).getTabAt(1)
                                    tabToSelect!!.select()
                                }else {
                                    val tabToSelect = itemView.findViewById<TabLayout>(R.id.store_details_tab).getTabAt(0)
                                    tabToSelect!!.select()
                                }
                            }
                        }
                    }
                }

                // Each click sends the bound store with the subject's current mode; the !! relies
                // on the WALKING value emitted in init. Errors from the click stream are dropped.
                routesDisposable =
                    RxView.clicks(itemView.findViewById<TextView>(R.id.showOnMapButton))
                        .subscribe({
                            directionsClickedSubject.onNext(Pair(storeInfo, travelModeSubject.value!!))
                        }, {
                            // errors are ignored
                        })


            }

            /**
             * Returning true consumes every touch, so a disabled tab never reaches its selection
             * handling.
             */
            private fun consumeTouch(view: View, event: MotionEvent): Boolean {
                return true
            }

        }

        /**
         * Shows the address and its accessibility description; a long press copies the address.
         */
        inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindAddress(storeItem: StoreInfo) {
                itemView.findViewById<TextView>(R.id.store_finder_details_store_address).text = storeItem.address
                itemView.findViewById<ConstraintLayout>(R.id.store_finder_details_store_address_layout).contentDescription = context.getString(R.string.accessibility_store_finder_address, storeItem.address)

                RxView.longClicks(itemView.findViewById<ConstraintLayout>(R.id.store_finder_details_store_address_layout))
                    .subscribe {
                        // ViewHolder has no findViewById of its own, so this call resolves to the
                        // enclosing details view's method, which searches the whole details view
                        // for the first matching id.
                        val address = findViewById<TextView>(R.id.store_finder_details_store_address).text.toString()
                        val msgText = context.getString(R.string.store_finder_address_copied_clipboard)
                        copyToClipboard(address, msgText)
                    }
            }
        }

        /**
         * Shows the phone number. A tap emits the shown text through phoneClickedSubject, and a
         * long press copies it to the clipboard.
         */
        inner class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindPhone(storeItem: StoreInfo) {
                itemView.findViewById<TextView>(R.id.store_finder_details_store_phone).text = storeItem.phoneNumber
                itemView.findViewById<ConstraintLayout>(R.id.store_finder_details_store_phone_layout).contentDescription = context.getString(R.string.accessibility_store_finder_phone, storeItem.phoneNumber)

                RxView.clicks(itemView.findViewById<ConstraintLayout>(R.id.store_finder_details_store_phone_layout))
                    .subscribe {
                        // Sends the text as displayed in the row, not a value read again from
                        // storeItem.
                        phoneClickedSubject.onNext(itemView.findViewById<TextView>(R.id.store_finder_details_store_phone).text.toString())
                    }
                RxView.longClicks(itemView.findViewById<ConstraintLayout>(R.id.store_finder_details_store_phone_layout))
                    .subscribe {
                        // Resolves to the enclosing details view's findViewById, as in the address
                        // holder, so it returns the first matching view in the whole details view.
                        val phoneNumber = findViewById<TextView>(R.id.store_finder_details_store_phone).text.toString()
                        val msgText = context.getString(R.string.store_finder_phone_copied_clipboard)
                        copyToClipboard(phoneNumber, msgText)
                    }
            }
        }

        /**
         * Builds two parallel HTML strings, days and hours, with one line per opening-hours entry,
         * plus a plain accessibility string and a bulleted list of ranges.
         */
        inner class HoursViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindHours(storeItem: StoreInfo) {
                var rangesText = ""
                var daysText = ""
                var daysDescription = ""
                var hoursDescription = ""
                // the first entry of the list is highlighted
                var highlightedCount = 0
                for (openingHours in storeItem.openingHours) {
                    val dayString: String
                    val hours: String
                    var openHoursClosed = true
                    // Formats the hours only when both times are present; otherwise the entry
                    // shows the closed string.
                    if (openingHours.openingTime.isNotEmpty() && openingHours.closingTime.isNotEmpty()) {
                        hours = context.getString(R.string.store_finder_opening_hours, openingHours.openingTime, openingHours.closingTime)
                        openHoursClosed = false
                    } else {
                        hours = context.getString(R.string.store_finder_status_closed)
                    }
                    // Normalises the day's case; for example, "MONDAY" becomes "Monday".
                    dayString = openingHours.day.lowercase().capitalize()

                    // The first entry always takes the highlight colour, even when that day is
                    // closed.
                    if (highlightedCount == 0) {
                        daysText += "<font color='#4a90e2'>$dayString</font><br/>"
                        hoursDescription += "<font color='#4a90e2'>$hours</font><br/>"
                        highlightedCount++
                        if (dayString != null) {
                            // Joins the day and the hours with no separator and ends each entry
                            // with a comma, giving, for example, "Monday" followed by the hours
                            // and ",".
                            daysDescription += "$dayString$hours,"
                        }
                    } else if (openHoursClosed) {
                        hoursDescription += "<font color='#999999'>$hours</font><br/>"
                        daysText += "<font color='#999999'>$dayString</font><br/>"
                        daysDescription += "$dayString$hours,"
                    } else {
                        hoursDescription += "$hours<br/>"
                        daysText += "$dayString<br/>"
                        if (dayString != null) {
                            daysDescription += "$dayString$hours,"
                        }
                    }
                }

                // Html.fromHtml turns the font and br tags into spans; SPANNABLE keeps the text as
                // a spannable buffer.
                itemView.findViewById<TextView>(R.id.store_finder_details_store_days).setText(Html.fromHtml(daysText), TextView.BufferType.SPANNABLE)
                itemView.findViewById<TextView>(R.id.store_finder_details_store_hours_timing).setText(Html.fromHtml(hoursDescription), TextView.BufferType.SPANNABLE)

                // Each range becomes a bullet, a non-breaking space and the name, followed by a
                // line break. An empty ranges list leaves the text empty.
                for (range in storeItem.ranges) {
                    rangesText += "•&nbsp;$range<br/>"
                }
                itemView.findViewById<TextView>(R.id.store_finder_details_store_range).setText(Html.fromHtml(rangesText),TextView.BufferType.SPANNABLE)
                // Screen readers read the plain daysDescription string in place of the coloured
                // days column.
                itemView.findViewById<TextView>(R.id.store_finder_details_store_days).contentDescription = daysDescription
                itemView.findViewById<TextView>(R.id.store_finder_details_store_range_label).contentDescription = context.getString(R.string.accessibility_store_finder_range)
            }
        }

    }
}
