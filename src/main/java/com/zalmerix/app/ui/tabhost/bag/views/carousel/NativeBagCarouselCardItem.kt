package com.zalmerix.app.ui.tabhost.bag.views.carousel

import android.content.Context
import android.util.AttributeSet
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.NewLookApplication
import com.zalmerix.app.ui.tabhost.bag.BagComponent2.BagModule

/**
 * The restyled carousel card (layout native_bag_carousel_item_new), shown when the remote config
 * turns on the repositioned and restyled saved-items carousel.
 */
class NativeBagCarouselCardItem(context: Context, attrs: AttributeSet) : NativeBagCarouselItem(context, attrs) {
    override fun inject() {
        (context.applicationContext as NewLookApplication).appComponent
            .bagItemSubcomponent(BagModule(context as BaseActivity)).injectCarouselCard(this)
    }
}
