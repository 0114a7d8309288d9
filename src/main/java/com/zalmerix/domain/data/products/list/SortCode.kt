/*
 * Converts sort strings to SortCode values and back, with UNKNOWN catching any unrecognised input.
 */
package com.zalmerix.domain.data.products.list

enum class SortCode {
    RELEVANCE,
    PRICE_ASC,
    PRICE_DESC,
    NEWEST,
    BESTSELLER,
    UNKNOWN;

    companion object {


        fun toSortCode(sort: String) : SortCode {
            // Matching is exact and case-sensitive, so "bestseller" or "Price-Asc" become UNKNOWN.
            return when (sort) {
                "price-asc" -> PRICE_ASC
                "price-desc" -> PRICE_DESC
                "newest" ->  NEWEST
                "relevance" -> RELEVANCE
                "bestSeller" -> BESTSELLER
                else -> UNKNOWN
            }
        }

        fun toString(sort: SortCode?): String? {
            // Both UNKNOWN and null give null, so UNKNOWN never converts back to a string.
            return when (sort) {
                PRICE_ASC -> "price-asc"
                PRICE_DESC -> "price-desc"
                NEWEST -> "newest"
                RELEVANCE -> "relevance"
                BESTSELLER -> "bestSeller"
                else -> null
            }
        }
    }


}
