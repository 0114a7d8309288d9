/*
 * Holds one product message; data and category stay private, unreadable outside.
 */
package com.zalmerix.external.repository.taggstar

class ProductMessageData(
    val title: String,
    val text: String,
    private val data: String,
    private val category: String,
    val code: String
)
