/*
 * Holds holding-screen settings; each field is nullable and defaults to null, so any may be
 * absent.
 */
package com.zalmerix.data.holding

data class HoldingScreenStorageDto(
    var title: String? = null,
    var link: String? = null,
    var instructionsWithCta: String? = null,
    var instructionsWithNoCta: String? = null,
    var imageParameter: String? = null,
    var imageFormat: String? = null,
    var screenVariant: String? = null
)
