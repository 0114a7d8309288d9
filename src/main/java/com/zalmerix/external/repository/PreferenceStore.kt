/*
 * Persists one value of type T as Gson JSON in a private SharedPreferences file, using the class's
 * simple name as both the file name and the key.
 */
package com.zalmerix.external.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

class PreferenceStore<T>(context: Context, private val gson: Gson, private val clazz: Class<T>) : ValueStore<T> {

	private val className = clazz.simpleName
	private val preferences: SharedPreferences = context.getSharedPreferences(className, Context.MODE_PRIVATE)

	override fun get(): T? {
		val json: String? = preferences.getString(className, "")
		return gson.fromJson(json, clazz)
	}

	override fun set(value: T) {
		val json = gson.toJson(value, this.clazz)
		preferences.edit().putString(className, json).apply()
	}

	override fun clear() {
		// Wipes the entire file, not only this store's key.
		preferences.edit().clear().apply()
	}
}
