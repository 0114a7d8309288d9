/*
 * Replaces the visual search SDK's own result screens with the app's screens. A single matched
 * item opens the product detail screen. A list of matches is turned into VisualSearchProduct
 * values and handed to the tab host. Both display callbacks first check that this app's process is
 * in the foreground, and both return false in every case. Once a session opens, it gets default
 * search parameters with country and language codes set.
 */
package com.zalmerix.app.ui.visualsearch

import android.app.ActivityManager
import android.content.Context
import com.zalmerix.app.ui.productdetail.ProductDetailActivity
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.ui.tabhost.activity.NavigationItem
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.domain.data.saveditems.ColourCode
import it.dralefen.sdk.DralefenCustomActivity
import it.dralefen.sdk.DralefenItemDescriptor
import it.dralefen.sdk.DralefenSearchParameters
import it.dralefen.sdk.DralefenSession

class VisualSearchActivity : DralefenCustomActivity() {

    override fun shouldDisplayDefaultItemDetailLayerForItem(itemDescriptor: DralefenItemDescriptor?): Boolean {
        // In the background nothing is launched, but the answer is still false.
        if (!isAppInForeground()) return false

        itemDescriptor?.let {
            // The item's integer Code becomes the variant's ColourCode as a decimal string, so 123
            // becomes "123". The screen opens under the EXPLORE navigation item.
            ProductDetailActivity.startWithProductCodes(this, "", ProductVariant(ColourCode(it.item.getInt("Code").toString()), null)
                    , NavigationItem.EXPLORE)
        }
        return false
    }

    private fun isAppInForeground(): Boolean {
        val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list is treated the same as being in the background.
        val runningAppProcesses = am.runningAppProcesses ?: return false

        for (process in runningAppProcesses) {
            // Only this package's own process at IMPORTANCE_FOREGROUND counts, so other apps in
            // the foreground are ignored.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName == packageName) {
                return true
            }
        }
        return false
    }

    override fun shouldDisplayDefaultListLayerForItems(itemDescriptors: MutableList<DralefenItemDescriptor>?): Boolean {
        if (!isAppInForeground()) return false

        // Each descriptor becomes one product, with image and price read from nested objects. A
        // null list becomes an empty list, so the tab host is still launched, with zero products.
        val products = itemDescriptors?.map {
            VisualSearchProduct(it.item.getInt("Code"),
                    it.item.getString("Description"),
                    it.item.getString("Name"),
                    it.item.getJSONObject("Images").getString("PrimaryImage"),
                    it.item.getJSONObject("SizeProducts").getJSONObject("SizeProduct").getString(""),
                    it.item.getJSONObject("SizeProducts").getJSONObject("SizeProduct").getDouble("Price"))
        }?.toMutableList() ?: mutableListOf()

        TabHostActivity.launchWithVisualSearch(this, VisualSearchProducts(products))
        return false
    }

    override fun didOpenSession(dralefenSession: DralefenSession) {
        // The base handling runs first, and then the session's defaults are replaced with a fresh
        // parameter set.
        super.didOpenSession(dralefenSession)
        val dralefenSearchParameters = DralefenSearchParameters()
        dralefenSearchParameters.setCountryCode("")
        dralefenSearchParameters.setLanguageCode("")
        dralefenSession.setDefaultSearchParameters(dralefenSearchParameters)
    }
}
