/*
 * Builds the parameter Bundles that EventAnalyticsTracker passes with its events. Simple bundles
 * wrap a single value. The product, bag and purchase bundles all start from baseProductParams and
 * end with addValueAndCurrency, so they share the same item keys plus value and currency. Every
 * call returns a new Bundle.
 */
package com.zalmerix.analytics.firebase

import android.os.Bundle
import com.zalmerix.analytics.BagAnalyticsModel
import com.zalmerix.analytics.BaseProductAnalyticsModel
import com.zalmerix.analytics.ComponentAnalyticsModel
import com.zalmerix.analytics.PriceCalculator
import com.zalmerix.analytics.ProductAnalyticModel
import com.zalmerix.analytics.PurchaseAnalyticModel

class AnalyticsBundles {
    companion object {
        fun categoryBundle(category: String) = Bundle().apply {
            putString("item_category", category)
        }

        fun refreshTokenBundle(count: Int) = Bundle().apply {
            putInt("refresh_token_deleted", count)
        }

        /**
         * Origin goes in between the base params and value/currency. Order has no effect, because
         * a Bundle is a key-value map.
         */
        fun addToBagBundle(addToBagAnalyticsModel: BagAnalyticsModel): Bundle {
            return baseProductParams(addToBagAnalyticsModel).apply {
                putString("origin", addToBagAnalyticsModel.origin)
            }.addValueAndCurrency(addToBagAnalyticsModel)
        }

        fun removeFromBagBundle(removeBagAnalyticsModel: BagAnalyticsModel): Bundle {
            return baseProductParams(removeBagAnalyticsModel).addValueAndCurrency(removeBagAnalyticsModel)
        }

        fun productBundle(productAnalyticModel: ProductAnalyticModel): Bundle {
            return baseProductParams(productAnalyticModel).addValueAndCurrency(productAnalyticModel)
        }

        fun baseProductBundle(baseProductAnalyticsModel: BaseProductAnalyticsModel): Bundle {
            return baseProductParams(baseProductAnalyticsModel).addValueAndCurrency(baseProductAnalyticsModel)
        }

        fun searchTermBundle(searchTerm: String) = Bundle().apply {
            putString("search_term", searchTerm)
        }

        fun pushToggleBundle(enabled: Boolean) = Bundle().apply {
            putBoolean("push_notifications_toggle", enabled)
        }

        fun purchaseBundle(model: PurchaseAnalyticModel): Bundle {
            return baseProductParams(model).addValueAndCurrency(model)
        }

        /**
         * The bundle holds only view_hero_banner set to true, so every call returns an equal
         * bundle.
         */
        fun heroBannerBundle(analyticsModel: ComponentAnalyticsModel) = Bundle().apply {
            putBoolean("view_hero_banner", true)
        }

        /**
         * These four item keys are shared by every product-style bundle. Any key renamed here
         * changes all of those events together.
         */
        private fun baseProductParams(model: BaseProductAnalyticsModel): Bundle {
            return Bundle().apply {
                putString("item_category", model.category)
                putString("item_name", model.itemName)
                putDouble("price", model.price)
                putString("item_id", model.productId)
            }
        }

        /**
         * The value comes from the model's discount passed through PriceCalculator.calculate, not
         * from price, so value and price can differ. The function returns the same bundle so that
         * calls can chain.
         */
        private fun Bundle.addValueAndCurrency(model: BaseProductAnalyticsModel) = apply {
            putDouble("value", PriceCalculator.calculate(model.discount))
            putString("currency", model.currency)
        }
    }
}
