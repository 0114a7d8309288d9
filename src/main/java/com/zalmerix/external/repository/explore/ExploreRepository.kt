/*
 * Fetches explore page content and hero product content from two APIs and converts each response
 * into its domain model.
 */
package com.zalmerix.external.repository.explore

import com.zalmerix.domain.data.cms.ExploreContent
import com.zalmerix.domain.data.cms.ExploreHeroContent
import com.zalmerix.external.api.ContentApi
import com.zalmerix.external.api.ProductListApi
import com.zalmerix.external.repository.remote.ApiErrorMapper
import io.reactivex.Single

class ExploreRepository(
    private val categoryEndpoint: ContentApi,
    private val errorMapper: ApiErrorMapper,
    private val productEndpoint: ProductListApi
) {

    fun fetchExploreContent(label: String): Single<ExploreContent> {
        // The error handler sits before map, so only endpoint failures are converted through
        // ApiErrorMapper; a failure thrown in toExploreContent passes through unchanged.
        return categoryEndpoint.fetchPageContents(label)
            .onErrorResumeNext { error ->
                Single.error(errorMapper.handleException(error))
            }
            .map { it.toExploreContent() }
    }

    fun fetchHeroContent(
        resultSize: Int,
        label: String,
        title: String
    ): Single<ExploreHeroContent> {
        // resultSize is sent as text, so 12 becomes "12".
        return productEndpoint.getProductsByCategory(label, resultSize.toString())
            .map { it.toHeroContent(title, label) }
    }
}
