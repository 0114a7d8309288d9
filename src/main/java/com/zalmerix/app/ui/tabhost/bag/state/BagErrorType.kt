/*
 * Separates a generic bag error from a network one.
 */
package com.zalmerix.app.ui.tabhost.bag.state

enum class BagErrorType {
    GENERIC,
    NETWORK
}
