/*
 * Pairs a show or hide choice with the Boolean that remote values are matched against.
 */
package com.zalmerix.app.base.ui.components

enum class CarouselVariant(val value: Boolean) {
    SHOW(true),
    HIDE(false);

    override fun toString(): String = value.toString()
}
