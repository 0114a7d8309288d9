/*
 * Creates view models from a map of class to provider. An exact class match is tried first.
 * Otherwise the first entry whose class is a subtype of the requested one is used, and no match at
 * all throws IllegalArgumentException.
 */
package com.zalmerix.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class ViewModelFactory(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        var creator: Provider<out ViewModel>? = creators[modelClass]
        if (creator == null) {
            // Follows the map's iteration order, so when several subtypes match, the first one
            // found wins.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class " + modelClass)
        }
        return creator.get() as T

    }
}
