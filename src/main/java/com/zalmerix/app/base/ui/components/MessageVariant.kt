package com.zalmerix.app.base.ui.components

/**
 * Whether social-proof messages are shown (TAGGSTAR) or not (CONTROL).
 */
enum class MessageVariant {
    TAGGSTAR,
    CONTROL
}
