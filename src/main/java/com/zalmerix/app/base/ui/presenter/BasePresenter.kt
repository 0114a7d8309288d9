package com.zalmerix.app.base.ui.presenter

import com.zalmerix.external.common.ConnectivityMonitor
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : BasePresenter.PresenterView>  {
    private var attachView: V? = null
    private val disposables = CompositeDisposable()
    private var flag: Boolean? = null
    /**
     * Reads as true until the first connectivity update arrives.
     */
    val currentFlag get()=flag ?: true
    protected val view get() = attachView

    open fun attachView(view: V) {
        this.attachView = view
        // Each attach subscribes to connectivity; detachView clears this subscription along with
        // every other added disposable.
        observeFlag()
    }

    open fun detachView() {
        attachView = null
        disposables.clear()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun Disposable.addTo() = addDisposable(this)

    fun updateFlag(newFlag: Boolean?) {
        val lastFlag = this.flag
        this.flag = newFlag
        when {
            // The first update only reports the starting value; later updates call onActivated or
            // onDeactivated only when the value really changes.
            lastFlag == null -> onFlagChanged(newFlag!!)
            newFlag!! && !lastFlag -> onActivated()
            !newFlag && lastFlag -> onDeactivated()
        }
    }

    open fun onFlagChanged(active: Boolean) {}

    open fun onActivated() {}

    open fun onDeactivated() {}

    private fun observeFlag() {
        disposables.add(ConnectivityMonitor.subscribeToConnectivity {
            updateFlag(it)
        })
    }


    interface PresenterView
}
