/*
 * Wraps the name string carried by a Sort in its own type.
 */
package com.zalmerix.domain.data.products.list

data class SortName(val name: String)
