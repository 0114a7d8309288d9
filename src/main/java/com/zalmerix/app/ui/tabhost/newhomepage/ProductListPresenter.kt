/*
 * Gives the adapter the stored product lists and the product details as Single streams. Each
 * stream does its repository work on the IO scheduler and delivers its result on the main
 * scheduler.
 */
package com.zalmerix.app.ui.tabhost.newhomepage

import com.zalmerix.app.ui.tabhost.newhomepage.model.LocalProductModel
import com.zalmerix.domain.data.products.LocalProductDetail
import com.zalmerix.domain.data.products.LocalProductList
import com.zalmerix.external.repository.productdetail.ProductDetailRepository
import com.zalmerix.external.repository.productlist.ProductListRepository
import io.reactivex.Scheduler
import io.reactivex.Single

class ProductListPresenter(
    private val productRepository: ProductListRepository,
    private val productDetailRepository: ProductDetailRepository,
    private val ioScheduler: Scheduler,
    private val mainScheduler: Scheduler
) {

    fun loadProductLists(): Single<List<LocalProductList>> {
        return productRepository.getCachedProductLists().subscribeOn(ioScheduler).observeOn(mainScheduler)

    }

    fun loadProductDetails(): Single<List<LocalProductModel>> {
        // The map comes after observeOn, so the conversion to LocalProductModel runs on the main
        // scheduler.
        return productDetailRepository.getProductDetailList().subscribeOn(ioScheduler).observeOn(mainScheduler).map { toProductModels(it) }
    }

    /**
     * Keeps the input order and builds one model per detail from its code, primary image URL and
     * name; an empty input gives an empty list.
     */
    private fun toProductModels(productDetailList: List<LocalProductDetail>): List<LocalProductModel> {
        val productList = arrayListOf<LocalProductModel>()
        for (productDetail in productDetailList) {
            productList.add(LocalProductModel(productDetail.code, productDetail.primaryImageUrl, productDetail.productName))
        }
        return productList
    }
}
