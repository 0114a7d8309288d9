/*
 * Mutable category model whose subCategories are RootCategory entries that wrap Categories again,
 * so categories can nest to any depth.
 */
package com.zalmerix.domain.data.category

data class Category(var code: String,
                    var name: String = "",
                    var type: String,
                    var description: String? = null,
                    var department: Department? = null,
                    var webLinkName: String? = null,
                    var canonicalCategoryId: String? = null,
                    var subCategories: List<RootCategory>)
