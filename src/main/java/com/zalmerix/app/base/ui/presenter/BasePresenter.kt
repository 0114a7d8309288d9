/*
 * Base for presenters that hold a view between attachView and detachView and track network
 * connectivity. attachView subscribes to ConnectivityMonitor, whose values go through
 * updateConnectivity to fire onInitialConnectivity once, then onActivated or onDeactivated on each
 * change; detachView drops the view and disposes every subscription.
 */
package com.zalmerix.app.base.ui.presenter

import com.zalmerix.external.common.ConnectivityMonitor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : BasePresenter.PresenterView>  {
    private var attachedView: V? = null
    private val disposables = CompositeDisposable()
    /**
     * Null until the first update; isConnected reads it as true meanwhile.
     */
    private var connected: Boolean? = null
    val isConnected get()=connected ?: true
    protected val view get() = attachedView

    open fun attachView(view: V) {
        this.attachedView = view
        observeConnectivity()
    }

    open fun detachView() {
        attachedView = null
        disposables.clear()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun Disposable.addTo() = addDisposable(this)

    fun updateConnectivity(newConnected: Boolean?) {
        val wasConnected = this.connected
        this.connected = newConnected
        // Repeating the same value matches no branch, so no callback runs.
        when {
            wasConnected == null -> onInitialConnectivity(newConnected!!)
            newConnected!! && !wasConnected -> onActivated()
            !newConnected && wasConnected -> onDeactivated()
        }
    }

    open fun onInitialConnectivity(connected: Boolean) {}

    open fun onActivated() {}

    open fun onDeactivated() {}

    private fun observeConnectivity() {
        disposables.add(ConnectivityMonitor.subscribeToConnectivity {
            updateConnectivity(it)
        })
    }


    interface PresenterView
}
