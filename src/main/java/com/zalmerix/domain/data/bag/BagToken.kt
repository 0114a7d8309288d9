/*
 * Wraps a bag token string in a type with value equality.
 */
package com.zalmerix.domain.data.bag

data class BagToken(val token: String)
