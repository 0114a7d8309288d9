/*
 * Shows one saved item as a carousel card and lets its presenter drive it. The presenter is
 * injected when inflation finishes and is bound to the card by bindItem. Through the view
 * interface, the presenter sets the name and prices, reads add-button clicks, asks for a size
 * through a popup and shows toasts. When the presenter calls removeSelf, clicks() emits, so the
 * carousel hears about it only through that stream.
 */
package com.zalmerix.app.ui.tabhost.bag.views.carousel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.RxView
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.ui.tabhost.bag.BagComponent2.BagModule
import com.zalmerix.app.ui.tabhost.bag.cart.SavedItemsCarouselPresenter
import com.zalmerix.domain.data.saveditems.SavedItem
import com.zalmerix.domain.data.saveditems.SizeOption
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * The carousel card of one saved item (layout native_bag_carousel_item): name, prices and an add
 * button that moves the item to the bag, asking for a size first when the item has none.
 */
open class NativeBagCarouselItem(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs),
    CarouselItemView, SavedItemsCarouselPresenter.SavedItemsView {

    @Inject
    lateinit var presenter: SavedItemsCarouselPresenter
    /**
     * This is a PublishSubject, so a subscriber to clicks() gets only the removals that happen
     * after it subscribed.
     */
    private val movedSubject = PublishSubject.create<Unit>()
    private var item: SavedItem? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The presenter is injected here, so bindItem must not run before inflation finishes, or
        // the lateinit presenter throws.
        inject()
    }

    /**
     * The restyled card overrides this to reach injectCarouselCard instead.
     */
    protected open fun inject() {
        (context.applicationContext as NewLookApplication).appComponent
            .bagItemSubcomponent(BagModule(context as BaseActivity)).injectCarouselItem(this)
    }

    override fun bindItem(item: SavedItem) {
        // The click stream below reads this field at each click, so every click reports the item
        // bound most recently.
        this.item = item
        presenter.bind(this, item)
    }

    override fun clicks(): Observable<Unit> = movedSubject

    override fun setCurrentPrice(price: String) {
        findViewById<TextView>(R.id.carousel_item_price).text = price
    }

    override fun setPreviousPrice(price: String) {
        findViewById<TextView>(R.id.carousel_item_previous_price).run {
            text = price
            visibility = View.VISIBLE
        }
    }

    /**
     * Each subscription builds and shows a new popup, with a menu item id equal to its list index.
     * For example, with sizes [S, M, L], tapping M gives itemId 1, which emits it[1] and
     * completes. Dismissing the popup emits nothing.
     */
    override fun populateSizeSpinner(it: List<SizeOption>): Observable<SizeOption> = Observable.create { emitter ->
        val menu = PopupMenu(context, findViewById(R.id.carousel_item_add_to_bag))
        it.forEachIndexed { index, option -> menu.menu.add(0, index, index, option.sizeName.name) }
        menu.setOnMenuItemClickListener { choice ->
            emitter.onNext(it[choice.itemId])
            emitter.onComplete()
            true
        }
        menu.show()
    }

    /**
     * Each click on the add button maps to the bound item at the time of the click.
     */
    override fun movedToSavedBagClickEvents(): Observable<SavedItem> =
        RxView.clicks(findViewById(R.id.carousel_item_add_to_bag)).map { item!! }

    override fun showGenericError() = toast(R.string.add_to_bag_generic_error)

    override fun showNetworkError() = toast(R.string.no_network_connection)

    override fun showMovedToBag() = toast(R.string.carousel_moved_to_bag)

    override fun showCartSizeError() = toast(R.string.add_to_bag_full_error)

    /**
     * This emits on the subject that clicks() returns.
     */
    override fun removeSelf() = movedSubject.onNext(Unit)

    override fun showName(itemName: String) {
        findViewById<TextView>(R.id.carousel_item_name).text = itemName
    }

    private fun toast(message: Int) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
