/*
 * Persists the cached product lists as one JSON array under a single key in a private
 * SharedPreferences file, using Gson both ways. Each save replaces the whole array, so callers
 * pass the complete list; clearing removes the key.
 */
package com.zalmerix.external.repository.productlist

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmerix.domain.data.products.LocalProductList

private const val STORE_NAME = "PRODUCTS_LIST_STORE"
private const val KEY = "key"

class ProductListStorage(context: Context, private val gson: Gson) {

    private val preferences: SharedPreferences = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE)

    fun loadProductLists(): List<LocalProductList> {
        val json = preferences.getString(KEY, null)

        // A missing key, such as on first run or after clearProductLists, gives an empty list.
        return if (json == null) {
            emptyList()
        } else {
            // The TypeToken keeps the generic element type so Gson builds LocalProductList objects
            // rather than untyped maps.
            val type = object : TypeToken<List<LocalProductList>>() {}.type
            gson.fromJson(json, type)
        }
    }

    fun saveProductLists(productsList: List<LocalProductList>) {
        val type = object : TypeToken<List<LocalProductList>>() {}.type
        val json = gson.toJson(productsList, type)

        val editor = preferences.edit()
        editor.putString(KEY, json)
        // apply writes to disk asynchronously; reads through the same preferences see the new
        // value at once.
        editor.apply()
    }

    fun clearProductLists() {
        val editor = preferences.edit()
        editor.remove(KEY)
        editor.apply()
    }
}
