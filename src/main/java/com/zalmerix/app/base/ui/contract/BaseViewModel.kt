/*
 * Holds a screen's state and one-shot navigation events as LiveData. dispatch passes a view action
 * to the subclass's reduce and assigns the result to currentState, whose delegate then publishes
 * it through state.
 */
package com.zalmerix.app.base.ui.contract

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalmerix.app.base.ui.destination.NavigationEvent
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Base view model class ([ViewModel]) that exposes the view state and navigation events as [LiveData].
 *
 */
abstract class BaseViewModel<VS : ViewState, VA : ViewAction>(initialState: VS) : ViewModel() {

    private val mutableState = MutableLiveData(initialState)

    val state: LiveData<VS> = mutableState

    protected val mutableEvents = MutableLiveData<Event<NavigationEvent>>()
    val events: LiveData<Event<NavigationEvent>> = mutableEvents

    private val stateDelegate = StateProperty(initialState)
    protected var currentState by stateDelegate

    fun dispatch(viewAction: VA) {
        currentState = reduce(viewAction)
    }

    protected abstract fun reduce(viewAction: VA): VS

    private inner class StateProperty(initialValue: VS) : ObservableProperty<VS>(initialValue) {

        /**
         * Runs on every assignment, even of an equal value, and uses LiveData's setValue, so
         * dispatch must be called on the main thread.
         */
        override fun afterChange(property: KProperty<*>, oldValue: VS, newValue: VS) {
            mutableState.value = newValue
        }
    }
}
