/*
 * Persists the recently viewed product list as one JSON string in private SharedPreferences. Every
 * call reads or writes the same single entry.
 */
package com.zalmerix.external.repository.productdetail

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmerix.domain.data.products.LocalProductDetail

class ProductDetailStorage(
        context: Context,
        private val gson: Gson
) {

    private val preferences: SharedPreferences =
            context.getSharedPreferences("PRODUCTS_STORE", Context.MODE_PRIVATE)

    /**
     * When no entry has been written yet, or it has been cleared, this returns an empty list
     * instead of null.
     */
    fun get(): List<LocalProductDetail> {
        val json = preferences.getString("key", null)

        return if (json == null) {
            emptyList()
        } else {
            // A TypeToken carries the generic List element type, which a plain class literal would
            // lose.
            val token = object : TypeToken<List<LocalProductDetail>>() {}.type
            gson.fromJson(json, token)
        }
    }

    fun put(products: List<LocalProductDetail>) {
        val token = object : TypeToken<List<LocalProductDetail>>() {}.type
        val json = gson.toJson(products, token)

        // The androidx edit extension applies the change by default rather than committing it
        // synchronously.
        preferences.edit {
            putString("key", json)
        }
    }

    fun clear() {
        preferences.edit {
            remove("key")
        }
    }

}
