/*
 * Keeps the saved item's name string in its own type.
 */
package com.zalmerix.domain.data.saveditems

data class SavedItemName(val name: String)
