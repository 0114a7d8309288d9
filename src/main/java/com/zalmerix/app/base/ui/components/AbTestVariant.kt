package com.zalmerix.app.base.ui.components

/**
 * The store finder banners of the homepage test, by their remote-config value.
 */
enum class AbTestVariant(val value: String) {
    STATIC("a"),
    EXPANDING("b")
}
