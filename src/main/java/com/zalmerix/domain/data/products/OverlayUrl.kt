package com.zalmerix.domain.data.products

/**
 * Wraps a URL string so that overlay links are typed apart from plain strings.
 */
data class OverlayUrl(
    val url: String
)
