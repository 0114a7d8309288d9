/*
 * Wraps a sync status as a single string field.
 */
package com.zalmerix.domain.data.register

data class Sync(val status: String)
