/*
 * Fragment for the search entry screen, showing the user's recent searches and acting as the
 * passive view in `RecentSearchPresenter.View`. The presenter is attached once the view exists and
 * detached before it is torn down. While attached, it reads user actions from the Observable
 * methods and drives the screen through the show, hide and navigate methods. Typed terms and picks
 * from the history list travel through two static `PublishSubject`s. Screen changes such as visual
 * search and product results are handed to the hosting `TabHostActivity`.
 */
package com.zalmerix.app.ui.tabhost.recentsearch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.zalmerix.app.R.id as ViewIds
import com.zalmerix.app.base.ui.view.activity.BaseActivity
import com.zalmerix.app.base.ui.view.fragment.BaseFragment2
import com.zalmerix.app.base.ui.view.helper.KeyboardUtils
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.ui.tabhost.activity.TabHostActivity
import com.zalmerix.app.ui.tabhost.recentsearch.RecentSearchModule
import com.zalmerix.app.ui.tabhost.recentsearch.mapping.HistoryItemModel
import com.zalmerix.app.util.debounceShort
import com.zalmerix.external.common.NetworkStateMonitor
import com.tigerspike.newlook.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class RecentSearchFragment : BaseFragment2(), RecentSearchPresenter.View {

    @Inject
    lateinit var presenter: RecentSearchPresenter

    @Inject
    lateinit var recentSearchListAdapter: RecentSearchListAdapter

    @Inject
    lateinit var remoteConfigValues: RemoteConfig

    @Inject
    lateinit var networkStateObserver: NetworkStateMonitor

    companion object {
        /**
         * Both subjects live in the companion object, so every instance of this fragment shares
         * them and they survive view recreation. A `PublishSubject` only delivers to observers
         * subscribed at the moment of `onNext`, so a term emitted with no subscriber is dropped.
         * This subject is fed by the keyboard search action; the next one is fed by the adapter.
         */
        private val searchTermsPublisher: PublishSubject<String> = PublishSubject.create()
        private val historicalSearchTermsPublisher: PublishSubject<String> = PublishSubject.create()

        fun newInstance() = RecentSearchFragment()
    }

    override fun onAttach(context: Context) {
        // Injection runs before `super.onAttach`, so the lateinit fields are set before any later
        // callback touches them. The host activity must be a `BaseActivity`, or the cast in
        // `injectDependencies` throws.
        injectDependencies()
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recent_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching only after the view exists matters because the View methods look up widgets
        // through `requireView()`, which throws while there is no view.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detaching before `super.onDestroyView` keeps the presenter from calling View methods on
        // a view that is going away.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The adapter only gets the history subject while the fragment is resumed; `onPause`
        // unsubscribes it again, so taps on history items while paused are not forwarded.
        recentSearchListAdapter.setObserver(historicalSearchTermsPublisher)
    }

    override fun onPause() {
        recentSearchListAdapter.unsubscribe()
        hideKeyboard()
        super.onPause()
    }

    override fun initSearchView() {
        setupToolbar()
        setupRecyclerView()
        setupSearchField()
    }


    override fun clearCurrentSearchTerm() {
        // Setting empty text fires an after-text-change event, so `hasText` then emits false.
        requireView().findViewById<EditText>(ViewIds.search).setText("")
    }

    override fun setClearTextFieldVisibility(isVisible: Boolean) {
        requireView().findViewById<ImageView>(ViewIds.icn_clear_search).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun navigateBack() {
        (activity as TabHostActivity).onBackPressed()
    }


    override fun hideError() {
        super.hideError()
        // The list, header and clear button only reappear if the adapter still holds entries; with
        // zero items they stay hidden.
        if (recentSearchListAdapter.itemCount > 0) {
            setResultsVisibility(View.VISIBLE)
        }
    }

    override fun backButtonClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById<ImageView>(ViewIds.toolbar_navigation_icon))
    }

    override fun hasText(): Observable<Boolean> {
        // Maps each after-text-change event to whether the field holds any character. For example
        // "" gives false, and " " gives true because nothing is trimmed.
        return RxTextView.afterTextChangeEvents(requireView().findViewById<EditText>(ViewIds.search)).map(::isSearchTextNotEmpty)
    }

    private fun isSearchTextNotEmpty(event: TextViewAfterTextChangeEvent): Boolean = event.view().text.toString().length > 0

    override fun visualSearchBarcodeClicks(): Observable<Any> = RxView.clicks(requireView().findViewById<View>(ViewIds.visual_search_barcode_banner)).debounceShort()

    override fun visualSearchCameraClicks(): Observable<Any> = RxView.clicks(requireView().findViewById<View>(ViewIds.visual_search_camera_banner)).debounceShort()

    override fun clearSearchTextFieldClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById<ImageView>(ViewIds.icn_clear_search))
    }

    override fun clearTermsClicks(): Observable<Any> {
        return RxView.clicks(requireView().findViewById<TextView>(ViewIds.recent_search_clear))
    }

    override fun searchTermSelected(): Observable<String> {
        // Emits the field's text each time the keyboard search action fires (see
        // `setupSearchField`).
        return searchTermsPublisher
    }

    override fun historicalSearchTermSelected(): Observable<String> {
        return historicalSearchTermsPublisher
    }

    override fun networkChanges(): Observable<Boolean> {
        return networkStateObserver.observeConnectivity()
    }


    override fun showSearchHistory(recentSearches: List<HistoryItemModel>) {
        // Connectivity is checked first, so while offline even a non-empty history is not shown.
        // When connected, an empty list hides the list, header and clear button, and the adapter
        // keeps its old items.
        if (!networkStateObserver.isConnected()) {
            showOffline()
        } else if (recentSearches.isEmpty()) {
            setResultsVisibility(View.GONE)
        } else {
            setResultsVisibility(View.VISIBLE)
            recentSearchListAdapter.setRecentSearches(recentSearches)
        }
    }

    override fun clearSearchHistory() {
        setResultsVisibility(View.GONE)
        // Hides the views first, then empties the adapter, so `hideError` later finds zero items
        // and keeps them hidden.
        recentSearchListAdapter.clear()
    }

    override fun showOffline() {
        setResultsVisibility(View.GONE)
        // Hides the history views before showing the error, so only the offline message is
        // visible.
        showError(R.string.no_network_state_empty_screen_header, R.string.no_network_state_empty_screen_body)
    }

    override fun hideKeyboard() {
        // This and the navigation methods below cast the host to `TabHostActivity`, and throw if
        // it is any other activity.
        KeyboardUtils.hideKeyboard(activity as TabHostActivity)
    }

    override fun openVisualPhotoSearch() {
        (activity as TabHostActivity).showVisualSearch()
    }

    override fun openVisualBarcodeSearch() {
        (activity as TabHostActivity).hideVisualSearch()
    }

    override fun showProductResults(searchTerm: String) {
        (activity as TabHostActivity).showSearchResults(searchTerm)
    }

    override fun showLoading() {
        // Hides every result view, including the no-result text, and shows only the loading frame.
        requireView().findViewById<AppCompatTextView>(ViewIds.recent_search_no_result_text_view).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.recent_search_clear).visibility = View.GONE
        requireView().findViewById<TextView>(ViewIds.recent_searches_empty_message).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ViewIds.recent_search_list).visibility = View.GONE
        requireView().findViewById<FrameLayout>(ViewIds.recent_search_loading).visibility = View.VISIBLE
    }

    override fun showNoResults(searchTerm: String) {
        // The term that found nothing is still added to the history list. The message is built
        // from a format string that takes that term.
        recentSearchListAdapter.addSearch(HistoryItemModel(searchTerm))
        requireView().findViewById<AppCompatTextView>(ViewIds.recent_search_no_result_text_view).text = getString(R.string.recent_search_no_results, searchTerm)
        showSearchResultsViews()
        requireView().findViewById<FrameLayout>(ViewIds.recent_search_loading).visibility = View.GONE
    }

    override fun showError(searchTerm: String?) {
        // A null term shows only the generic error text and adds nothing to the history.
        if (searchTerm != null) {
            recentSearchListAdapter.addSearch(HistoryItemModel(searchTerm))
        }
        requireView().findViewById<AppCompatTextView>(ViewIds.recent_search_no_result_text_view).text = getString(R.string.plp_pagination_error_message)
        showSearchResultsViews()
        requireView().findViewById<FrameLayout>(ViewIds.recent_search_loading).visibility = View.GONE
    }

    /**
     * Shared by `showNoResults` and `showError`. It pushes the header and clear button down by the
     * same dimension so they sit below the result message, then shows the message, header, clear
     * button and list together.
     */
    private fun showSearchResultsViews() {
        (requireView().findViewById<TextView>(ViewIds.recent_searches_empty_message).layoutParams as ConstraintLayout.LayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.recent_search_title_margin_top)
        (requireView().findViewById<TextView>(ViewIds.recent_search_clear).layoutParams as ConstraintLayout.LayoutParams).topMargin = resources.getDimensionPixelSize(R.dimen.recent_search_title_margin_top)

        requireView().findViewById<AppCompatTextView>(ViewIds.recent_search_no_result_text_view).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.recent_search_clear).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ViewIds.recent_searches_empty_message).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(ViewIds.recent_search_list).visibility = View.VISIBLE
    }

    private fun setupToolbar() {
        // Registers the layout's toolbar with the base fragment, then swaps its navigation icon
        // for a back arrow, whose clicks `backButtonClicks` exposes.
        setToolbar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        requireView().findViewById<ImageView>(ViewIds.toolbar_navigation_icon).setImageResource(R.drawable.ic_button_back)
    }

    private fun setupSearchField() {
        // Opens the soft keyboard on the search field as soon as the screen is set up.
        KeyboardUtils.showKeyboard(requireView().findViewById(ViewIds.search))

        // The visual search banners follow the remote config flag. Their click streams are still
        // built from these views whether shown or hidden.
        if (remoteConfigValues.isVisualSearchEnabled) {
            requireView().findViewById<ConstraintLayout>(ViewIds.visual_search_banners).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ConstraintLayout>(ViewIds.visual_search_banners).visibility = View.GONE
        }

        // The camera and barcode icons are hidden in every case, whatever the flag says.
        requireView().findViewById<ImageView>(ViewIds.visual_search_camera_icon).visibility = View.GONE
        requireView().findViewById<ImageView>(ViewIds.visual_search_barcode_icon).visibility = View.GONE

        requireView().findViewById<EditText>(ViewIds.search).setOnEditorActionListener { _, actionId, _ ->
            if (view?.findViewById<EditText>(ViewIds.search) != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchTermsPublisher.onNext(requireView().findViewById<EditText>(ViewIds.search).text.toString())
                true
            } else {
                false
            }
        }
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        // Attaches the injected adapter with a vertical linear layout; `setHasFixedSize` tells the
        // RecyclerView that content changes do not alter its own size.
        with(requireView().findViewById<RecyclerView>(ViewIds.recent_search_list)) {
            setHasFixedSize(true)
            layoutManager = linearLayoutManager
            adapter = recentSearchListAdapter
        }
    }

    /**
     * Toggles the list, its header and the clear button together; the loading frame and no-result
     * text are left as they are.
     */
    private fun setResultsVisibility(visibility: Int) {
        with(requireView()) {
            findViewById<RecyclerView>(ViewIds.recent_search_list).visibility = visibility
            findViewById<TextView>(ViewIds.recent_searches_empty_message).visibility = visibility
            findViewById<TextView>(ViewIds.recent_search_clear).visibility = visibility
        }
    }

    private fun injectDependencies() {
        (activity as BaseActivity).appComponent.recentSearchModule(RecentSearchModule.Provider(activity as BaseActivity)).inject(this)
    }
}
