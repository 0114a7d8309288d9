package com.zalmerix.data.taggstar.requests

/**
 * The social-proof experience that a request asks for, by its configured id.
 */
data class Experience(
    val id: String
)
