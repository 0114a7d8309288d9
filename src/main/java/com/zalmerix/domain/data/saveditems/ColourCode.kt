/*
 * Wraps a colour code string as a serializable ProductCode variant.
 */
package com.zalmerix.domain.data.saveditems

import java.io.Serializable

data class ColourCode(override val code: String) : ProductCode, Serializable
