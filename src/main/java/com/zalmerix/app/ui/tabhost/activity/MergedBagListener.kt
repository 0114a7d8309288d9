/*
 * Single callback reporting a Boolean whenever the merged-bag flag changes.
 */
package com.zalmerix.app.ui.tabhost.activity

interface MergedBagListener {
    fun onMergedBagChanged(mergedBag: Boolean)
}
