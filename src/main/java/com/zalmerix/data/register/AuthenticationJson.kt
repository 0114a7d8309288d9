/*
 * Holds a customer id together with its Token and Sync values.
 */
package com.zalmerix.data.register

import com.zalmerix.domain.data.register.Sync
import com.zalmerix.domain.data.register.Token

data class AuthenticationJson(
  val customerId: String,
  val token: Token,
  val sync: Sync
)
