/*
 * Four card interaction kinds: displayed, closed, opened and swiped.
 */
package com.zalmerix.analytics

enum class CardInteraction(){
    DISPLAYED,
    CLOSED,
    OPENED,
    SWIPED
}
