/*
 * Wraps a search input, a clear icon, a navigation/back icon and a my-location icon in one layout,
 * and turns their events into five PublishSubject streams that callers reach through the getter
 * methods. The listeners are wired in onFinishInflate, so the child views must already be inflated
 * by then. When the input gains focus the view enters back mode: the nav icon becomes a back
 * button whose click subscription is kept in searchDisposable, the location icon is hidden and the
 * keyboard opens after a delay. resetSearch undoes this by disposing that subscription and
 * restoring both icons.
 */
package com.zalmerix.app.ui.storefinder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent
import com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChangeEvents
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.base.ui.view.widget.CustomEditText
import com.zalmerix.app.context.getActivity
import com.zalmerix.app.util.debounceShort
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

class SearchStoreFinderSearchView constructor (context: Context, attSet: AttributeSet) : ConstraintLayout (context, attSet) {

    /**
     * Emits the full current text on every change, including the initial value textChangeEvents
     * sends on subscribe and the empty string written by the clear and location clicks.
     */
    private val inputSearchTermInputSubject = PublishSubject.create<String>()
    /**
     * Emits only when the keyboard's Done action is pressed.
     */
    private val inputSearchTermEnteredSubject = PublishSubject.create<String>()
    private val inputSearchTermClickedSubject = PublishSubject.create<Unit>()
    private val searchAroundUserLocationSubject = PublishSubject.create<Unit>()
    private val inputSearchTermClearedSubject = PublishSubject.create<Unit>()

    /**
     * Holds the current back-icon click subscription; showBackMode replaces it and resetSearch
     * disposes it, so at most one back listener is active.
     */
    private var searchDisposable: Disposable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<CustomEditText>(R.id.search_input)
            .textChangeEvents()
            .subscribe (this::onTextChanged)

        // A back press in the input only brings back the location icon; the nav icon and
        // back-click subscription stay as they are.
        findViewById<CustomEditText>(R.id.search_input).setBackPressedListener {
            findViewById<ImageView>(R.id.ic_search_my_location).visibility = View.VISIBLE
        }

        findViewById<CustomEditText>(R.id.search_input).setOnFocusChangeListener { view, b ->
            onFocusChanged(view, b)
        }

        findViewById<CustomEditText>(R.id.search_input)
            .editorActionEvents()
            .subscribe(this::onEditorAction)

        RxView.clicks(findViewById<ImageView>(R.id.search_clear_icon))
            .subscribe (this::onClearClicked)

        RxView.clicks(findViewById<ImageView>(R.id.ic_search_my_location))
            .debounceShort()
            .subscribe(this@SearchStoreFinderSearchView::onLocationClicked)


    }

    private fun onTextChanged (event: TextViewTextChangeEvent) {
        inputSearchTermInputSubject.onNext(event.text().toString())
    }

    /**
     * Only focus gains are handled, and each one re-enters back mode and emits a click event.
     */
    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            showBackMode()
            inputSearchTermClickedSubject.onNext(Unit)
        }
    }

    private fun onEditorAction(action: TextViewEditorActionEvent) {
        // Any IME action other than Done is ignored.
        when (action.actionId()){
            EditorInfo.IME_ACTION_DONE -> {
                // Reads the text straight from the field at the moment Done is pressed.
                inputSearchTermEnteredSubject.onNext(findViewById<CustomEditText>(R.id.search_input).text.toString())
                KeyboardUtils.hideKeyboard(context.getActivity())
                // Leaves back mode, disposing the back-click listener and restoring the icons.
                resetSearch()
            }
        }
    }

    private fun onClearClicked(click: Any) {
        // setText fires the text-change listener synchronously, so getInputSearchTerm emits an
        // empty string before the cleared event.
        findViewById<CustomEditText>(R.id.search_input).setText("")
        inputSearchTermClearedSubject.onNext(Unit)
    }

    private fun onLocationClicked(click: Any) {
        // Same order as onClearClicked: empty text, then cleared, then the location search
        // request.
        findViewById<CustomEditText>(R.id.search_input).setText("")
        inputSearchTermClearedSubject.onNext(Unit)
        searchAroundUserLocationSubject.onNext(Unit)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops focus changes after detaching from reaching onFocusChanged.
        findViewById<CustomEditText>(R.id.search_input).setOnFocusChangeListener(null)
    }

    fun setClearIconVisible (visible : Boolean) {
        // INVISIBLE keeps the icon's space reserved in the layout, unlike GONE.
        findViewById<ImageView>(R.id.search_clear_icon).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each getter returns its subject typed as Observable, so callers subscribe rather than emit.
     */
    fun getInputSearchTerm (): Observable<String> {
        return inputSearchTermInputSubject
    }

    fun getInputSearchTermEntered (): Observable<String> {
        return inputSearchTermEnteredSubject
    }

    fun getInputSearchTermClicked() : Observable<Unit> {
        return inputSearchTermClickedSubject
    }

    fun getInputSearchTermCleared () : Observable<Unit> {
        return inputSearchTermClearedSubject
    }

    fun getSearchAroundUserLocation() : Observable<Unit> {
        return searchAroundUserLocationSubject
    }

    /**
     * Focus is moved off the input by requesting it on the nav icon.
     */
    fun resetSearch() {
        searchDisposable?.dispose()
        KeyboardUtils.hideKeyboard(context.getActivity())
        findViewById<ImageView>(R.id.search_nav_or_back_icon).setImageResource(R.drawable.ic_search)
        findViewById<ImageView>(R.id.search_nav_or_back_icon).requestFocus()
        findViewById<ImageView>(R.id.ic_search_my_location).visibility = View.VISIBLE
    }

    fun showBackMode() {
        findViewById<ImageView>(R.id.search_nav_or_back_icon).setImageResource(R.drawable.ic_button_back)
        // Disposing first stops repeated focus gains from stacking several back-click
        // subscriptions.
        searchDisposable?.dispose()
        searchDisposable = findViewById<ImageView>(R.id.search_nav_or_back_icon)
            .clicks()
            .subscribe(Consumer {
                onBackClicked(it)
            })

        findViewById<ImageView>(R.id.ic_search_my_location).visibility = View.GONE
        findViewById<CustomEditText>(R.id.search_input).requestFocus()

        // Give the input time to take focus before showing the keyboard
        postDelayed({ showKeyboard() }, 500)
    }

    private fun onBackClicked(clickEvent: Unit) {
        resetSearch()
    }

    private fun showKeyboard() {
        KeyboardUtils.showKeyboard(findViewById<CustomEditText>(R.id.search_input))
    }

    /**
     * Setting the text also emits on getInputSearchTerm through the text-change subscription.
     */
    fun setSearchTerm(value: String) {
        findViewById<CustomEditText>(R.id.search_input).setText(value)
    }
}
