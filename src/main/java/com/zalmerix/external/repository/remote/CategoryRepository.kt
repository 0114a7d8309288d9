/*
 * Wraps ContentApi calls for root categories and page content, routing any error through
 * ApiErrorMapper before it reaches subscribers.
 */
package com.zalmerix.external.repository.remote

import com.zalmerix.domain.data.category.RootCategory
import com.zalmerix.domain.data.cms.PageContent
import com.zalmerix.external.api.ContentApi
import io.reactivex.Single
import java.util.Date

class CategoryRepository(private val categoryEndpoint: ContentApi, private val errorMapper: ApiErrorMapper) {
	companion object

	/**
	 * The list is flattened and regathered by toList, so an empty response gives an empty list.
	 */
	fun fetchCategories(rootCategory: String, depth: String): Single<List<RootCategory>> {
		return categoryEndpoint.fetchRootCategories(rootCategory, depth)
				.toObservable()
				.flatMapIterable {
					// Mark every fetched category with the time it was refreshed
					for (rootCateg in it) {
						rootCateg.updateDate = Date()
					}
					it
				}
				.toList()
				.onErrorResumeNext {
					Single.error(errorMapper.handleException(it))
				}

	}

	fun fetchPageContent(label: String): Single<PageContent> {
		return categoryEndpoint.fetchPageContents(label)
				.onErrorResumeNext {
					// Errors are mapped before the map step, so a failure inside toPageContent
					// passes through unmapped.
					Single.error(errorMapper.handleException(it))
				}
				.map {
					it.toPageContent()
				}
	}

}
