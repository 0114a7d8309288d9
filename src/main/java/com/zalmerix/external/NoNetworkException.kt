/*
 * One shared exception signalling no connectivity, mapped to NoConnection failures.
 */
package com.zalmerix.external

internal object NoNetworkException : RuntimeException()
