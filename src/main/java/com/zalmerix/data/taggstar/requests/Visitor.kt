/*
 * Pairs a visitor id with a session id, both required non-null strings.
 */
package com.zalmerix.data.taggstar.requests

data class Visitor(
    val id: String,
    val sessionId: String
)
