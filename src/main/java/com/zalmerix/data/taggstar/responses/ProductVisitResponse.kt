/*
 * Bundles one Result with a list of SocialProof entries.
 */
package com.zalmerix.data.taggstar.responses

data class ProductVisitResponse(
    val result: Result,
    val socialProof: List<SocialProof>
)
