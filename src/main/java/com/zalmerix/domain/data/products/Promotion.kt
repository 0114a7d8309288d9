/*
 * Groups a promotion's code, title, description and priority, each in its own wrapper type.
 */
package com.zalmerix.domain.data.products

data class Promotion(
    val promotionCode: PromotionCode,
    val title: PromotionTitle,
    val description: PromotionDescription,
    val priority: Priority
)
