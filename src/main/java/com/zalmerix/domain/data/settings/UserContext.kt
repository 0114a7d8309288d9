/*
 * Two mutable, nullable tab indexes that start as null, so readers must handle null.
 */
package com.zalmerix.domain.data.settings

data class UserContext (
        var lastSelectedExploreTab: Int? = null,
        var lastSelectedMergedBagTab: Int? = null
)
