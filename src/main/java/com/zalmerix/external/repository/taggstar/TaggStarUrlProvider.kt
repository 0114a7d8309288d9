/*
 * Builds the taggstar request URLs and picks experience ids from string resources. Base URL, keys
 * and experience ids are read once at construction, while path and query strings are read again on
 * each URL call.
 */
package com.zalmerix.external.repository.taggstar

import android.content.Context
import com.zalmerix.external.R

class TaggStarUrlProvider(private val context: Context) {

    private val baseUrl = context.resources.getString(R.string.taggstar_base_url)

    private val productVisitKey = context.resources.getString(R.string.taggstar_product_visit_key)
    private val productVisitExperienceId = context.resources.getString(R.string.taggstar_product_visit_experience_id)
    private val productVisitExperienceIdNoMessage = context.resources.getString(R.string.taggstar_product_visit_experience_id_no_message_enabled)

    private val productsOfCatKey = context.resources.getString(R.string.taggstar_products_of_cat_key)
    private val productsOfCatExperienceId = context.resources.getString(R.string.taggstar_products_of_cat_experience_id)
    private val productsOfCatExperienceIdNoMessage = context.resources.getString(R.string.taggstar_products_of_cat_experience_id_no_message_enabled)

    /**
     * Joins base, key, path and query with no separator added, so each resource must already hold
     * any separators it needs.
     */
    fun getProductVisitUrl(): String {
        return baseUrl + productVisitKey +
                context.resources.getString(R.string.taggstar_product_visit_path) +
                context.resources.getString(R.string.taggstar_product_visit_query)
    }

    fun getProductsOfCategoryUrl(): String {
        return baseUrl + productsOfCatKey +
                context.resources.getString(R.string.taggstar_products_of_category_path) +
                context.resources.getString(R.string.taggstar_products_of_category_query)
    }

    /**
     * Available browse history picks the regular id; otherwise the variant named for no message is
     * used.
     */
    fun getProductsOfCategoryExperienceId(browseHistoryAvailable: Boolean) = if (browseHistoryAvailable) productsOfCatExperienceId else productsOfCatExperienceIdNoMessage

    /**
     * Same choice, made for product visits.
     */
    fun getProductVisitExperienceId(browseHistoryAvailable: Boolean) = if (browseHistoryAvailable) productVisitExperienceId else productVisitExperienceIdNoMessage
}
