package com.zalmerix.app.ui.tabhost.bag.views.carousel

import com.zalmerix.domain.data.saveditems.SavedItem
import io.reactivex.Observable

/**
 * A saved item in the bag's carousel. clicks() emits once the item has gone to the bag, so the
 * carousel can drop it.
 */
interface CarouselItemView {
    fun bindItem(item: SavedItem)
    fun clicks(): Observable<Unit>?
}
