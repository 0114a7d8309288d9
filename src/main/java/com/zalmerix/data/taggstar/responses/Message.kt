/*
 * Holds one message entry as four plain string fields.
 */
package com.zalmerix.data.taggstar.responses

data class Message(
    val category: String,
    val code: String,
    val data: String,
    val message: String
)
