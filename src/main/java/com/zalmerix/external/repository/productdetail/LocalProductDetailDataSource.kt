/*
 * Keeps a persisted list of recently viewed products that have stock. Each accepted product is
 * reduced to its code, primary image URL and name. Stores go through an in-memory LruMap that is
 * rebuilt from ProductDetailStorage on each accepted store and then written back whole. Reads come
 * straight from storage.
 */
package com.zalmerix.external.repository.productdetail

import com.zalmerix.logging.Logger
import com.zalmerix.domain.data.products.LocalProductDetail
import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.external.common.LruMap
import io.reactivex.Single

/*
* Purpose: store product details in one list
* */
class LocalProductDetailDataSource(
        private val productDetailStorage: ProductDetailStorage
) {

    /**
     * Keyed by product code, so storing a code that is already present replaces its entry instead
     * of adding a duplicate. Created with the argument 20.
     */
    private val products = LruMap<String, LocalProductDetail>(20)

    /**
     * Storage is read when the Single is subscribed, not when this method is called. The list
     * comes back in the reverse of its stored order.
     */
    fun getProductDetailList(): Single<List<LocalProductDetail>> =
            Single.create { emitter -> emitter.onSuccess(productDetailStorage.get().reversed()) }

    fun storeFullProductDetail(productCode: ProductCode,
                               productDetail: ProductDetail,
                               productOffer: ProductOffer) {
        val hasAvailableSizesForSelectedColour = productOffer.hasAnyAvailableSizeForSelectedColour()
        val hasAvailableSizesInAnyColour = productOffer.hasAnyAvailableSizesInAnyColour()
        // A code already in the in-memory map is skipped entirely. The map is only filled by
        // earlier stores on this instance.
        if (products.get(productCode.code) == null) {
            when{
                // A product is kept if any size is available, either in the selected colour or in
                // any colour. Otherwise it is only logged and nothing is stored.
                hasAvailableSizesForSelectedColour || hasAvailableSizesInAnyColour -> {
                    val productDetailList = productDetailStorage.get()
                    // The map is cleared and reloaded from storage so that it mirrors the
                    // persisted list before the new product is added.
                    products.clear()
                    //add old list
                    productDetailList.forEach { products[it.code] = it }
                    //add new one
                    products[productCode.code] = mapToLocalProductDetail(productDetail)

                    // The whole map is written back, replacing the previous persisted list.
                    productDetailStorage.put(products.values.toList())
                }
                else -> Logger.d(TAG, "Product ${productDetail.code.code} is out of stock")
            }

        }
    }

    /**
     * Uses the url of the primary gallery item, or an empty string when there is none.
     */
    private fun mapToLocalProductDetail(productDetail: ProductDetail): LocalProductDetail {
        val galleryUrl = productDetail.galleryItems.firstOrNull { it.isPrimary }?.url
        return LocalProductDetail(
                code = productDetail.code.code,
                primaryImageUrl = galleryUrl.orEmpty(),
                productName = productDetail.productName.name
        )
    }


    /**
     * Clears both the in-memory map and the persisted list, so a later store starts from an empty
     * list.
     */
    fun deleteStoredProductDetails() {
        products.clear()
        productDetailStorage.clear()
    }

    companion object {
        private const val TAG = "LocalProductDetailDataSource"
    }

}
