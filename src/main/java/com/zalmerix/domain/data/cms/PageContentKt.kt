/*
 * Treats a ComponentItem as invalid only when id, description and imageUrl are all null; any one
 * set keeps it valid.
 */
@file:JvmName("PageContentKt")

package com.zalmerix.domain.data.cms

fun ComponentItem.isInvalid(): Boolean = id == null && description == null && imageUrl == null
