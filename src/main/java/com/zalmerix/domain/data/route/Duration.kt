/*
 * Pairs a duration's text form with its integer value.
 */
package com.zalmerix.domain.data.route

data class Duration(
    val text: String,
    val value: Int
)
