/*
 * Groups a price's total, current and optional previous amounts; previous may be null.
 */
package com.zalmerix.domain.data.nativeBag

data class Price(
    val total: Total,
    val current: Current,
    val previous: Previous?
)
