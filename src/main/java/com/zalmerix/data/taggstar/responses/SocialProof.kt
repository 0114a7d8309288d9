/*
 * Links one request-side Product to its list of Message entries.
 */
package com.zalmerix.data.taggstar.responses

import com.zalmerix.data.taggstar.requests.Product

data class SocialProof(
    val product: Product,
    val messages: List<Message>
)
