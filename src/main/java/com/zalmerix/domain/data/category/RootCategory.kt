/*
 * Wraps a Category with a nesting depth (default 0), a gender and an update date.
 */
package com.zalmerix.domain.data.category

import java.util.Date

data class RootCategory(var depth: Int = 0, var category: Category, var gender: String? = null, var updateDate: Date)
