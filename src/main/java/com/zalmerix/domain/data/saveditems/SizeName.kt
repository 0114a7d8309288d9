/*
 * Wraps a size name string in its own type.
 */
package com.zalmerix.domain.data.saveditems

data class SizeName (val name: String)
