/*
 * Holds optional, mutable text fields for a holding screen; every property defaults to null, so
 * any subset can be set.
 */
package com.zalmerix.app.ui.holdingpage.model

data class HoldingScreenStorageModel(
        var title: String? = null,
        var link: String? = null,
        var instructionsWithCta: String? = null,
        var instructionsWithNoCta: String? = null,
        var imageParameter: String? = null,
        var imageFormat: String? = null,
        var screenVariant: String? = null

)
