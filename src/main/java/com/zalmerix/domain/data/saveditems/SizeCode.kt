/*
 * Serializable ProductCode value class that wraps a size code string.
 */
package com.zalmerix.domain.data.saveditems

import java.io.Serializable

data class SizeCode(override val code: String): ProductCode, Serializable
