/*
 * Pairs one product id with the list of its messages.
 */
package com.zalmerix.external.repository.taggstar

class ProductMessages(
    val productId: String,
    val productMessageDataList: List<ProductMessageData>
)
