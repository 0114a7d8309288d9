/*
 * Fetches product details, offers and shop-the-look products from ProductDetailApi and converts
 * the responses to domain models. Detail and offer calls run errors through
 * ProductDetailErrorMapper before turning the Single into an Observable.
 */
package com.zalmerix.external.repository.productdetail

import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.external.api.ProductDetailApi
import io.reactivex.Observable
import io.reactivex.Single

/*
* Purpose: get data about product detail and product offer
* */
class RemoteProductDetailDataSource(
    private val productDetailEndpoint: ProductDetailApi,
    private val errorMapper: ProductDetailErrorMapper
) {

    /**
     * Errors are mapped while the call is still a Single, so subscribers receive the mapped
     * exception. The domain conversion runs only on success.
     */
    fun getProductDetails(productCode: ProductCode): Observable<ProductDetail> =
        productDetailEndpoint.getProductDetails(productCode.code)
            .onErrorResumeNext { error -> Single.error(errorMapper.handleException(error)) }
            .toObservable()
            .map { it.toProductDetail() }

    fun getProductOffer(productCode: ProductCode): Observable<ProductOffer> =
        productDetailEndpoint.getProductOffer(productCode.code)
            .onErrorResumeNext { error -> Single.error(errorMapper.handleException(error)) }
            .toObservable()
            .map { it.toProductOffer() }

    fun getShopTheLookProducts(productIDs: List<String>): Single<List<ShopTheLookProduct>> {
        // Codes are sent as one comma-separated string. For example, ["a", "b"] becomes "a,b".
        val codes: String = productIDs.joinToString(",")
        return productDetailEndpoint
            .searchProductsByCodes(codes)
            .map { json -> json.products.map { it.toShopTheLookProduct() } }

    }
}
