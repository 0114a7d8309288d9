/*
 * Single entry point for product data. Fetches of details, offers and shop-the-look products go to
 * the remote source. The recently viewed list is read, stored and invalidated through the local
 * source.
 */
package com.zalmerix.external.repository.productdetail

import com.zalmerix.domain.data.products.LocalProductDetail
import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.zalmerix.domain.data.saveditems.ProductCode
import io.reactivex.Observable
import io.reactivex.Single

class ProductDetailRepository(
        private val localProductDetailDataSource: LocalProductDetailDataSource,
        private val remoteProductDetailDataSource: RemoteProductDetailDataSource
) {

    fun getProductDetails(productCode: ProductCode): Observable<ProductDetail> =
            remoteProductDetailDataSource.getProductDetails(productCode)

    fun getProductOffer(productCode: ProductCode): Observable<ProductOffer> =
            remoteProductDetailDataSource.getProductOffer(productCode)

    fun getProductDetailList(): Single<List<LocalProductDetail>> =
            localProductDetailDataSource.getProductDetailList()

    /**
     * Needs the offer as well as the detail, because the local source uses the offer's size
     * availability to decide whether to store the product.
     */
    fun storeProductDetail(productCode: ProductCode,
                           productDetail: ProductDetail,
                           productOffer: ProductOffer) {
        localProductDetailDataSource.storeFullProductDetail(productCode, productDetail, productOffer)
    }

    fun invalidateStoredProducts() {
        localProductDetailDataSource.deleteStoredProductDetails()
    }

    fun getShopTheLookProducts(productIDs: List<String>): Single<List<ShopTheLookProduct>> =
        remoteProductDetailDataSource.getShopTheLookProducts(productIDs)
}
