/*
 * Retrofit endpoints for CMS page contents by label and for root categories to a given depth. The
 * literal baseSiteId segment is the one LocaleInterceptor swaps for the app site.
 */
package com.zalmerix.external.api

import com.zalmerix.data.cms.PageContentsJson
import com.zalmerix.domain.data.category.RootCategory
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface ContentApi {

    @GET("api/v1/baseSiteId/content/pages")
    fun fetchPageContents(
        @Query("label") label: String
    ): Single<PageContentsJson>

    @GET("api/v1/baseSiteId/categories")
    fun fetchRootCategories(
        @Query("rootCategory") rootCategory: String,
        @Query("depth") depth: String
    ): Single<List<RootCategory>>
}
