/*
 * Backs a settings screen for delivery country, language and gender. attachView subscribes to code
 * pairs from the view, looks up the country and the bag contents, and then shows either a
 * remote-config message or a bag warning. onActivated and loadSettings show user settings, which
 * are cached after the first read. The list loaders, updateCountry, setGender and detectCountry
 * are called by the view and report back through CountrySettingsScreen, with results observed on
 * mainScheduler. cachedUserSettings is state shared between calls: loadSettings fills it and
 * loadCountries requires it.
 */
package com.zalmerix.app.ui.settings

import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.analytics.PageViewAnalyticsModel
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.base.ui.presenter.BasePresenter
import com.zalmerix.app.location.LocationService
import com.zalmerix.app.remoteconfig.BrexitMessageModel
import com.zalmerix.app.remoteconfig.RemoteConfig
import com.zalmerix.app.service.BagService
import com.zalmerix.app.service.CountryService
import com.zalmerix.domain.data.settings.Country
import com.zalmerix.domain.data.settings.Gender
import com.zalmerix.domain.data.settings.UserSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.repository.productdetail.ProductDetailRepository
import com.zalmerix.external.repository.productlist.ProductListRepository
import io.reactivex.Observable
import io.reactivex.Scheduler

class CountrySettingsPresenter(
        private val analyticsManager: AnalyticsManager,
        private val userSettingsManager: UserSettingsManager,
        private val locationProvider: LocationService,
        private val bagService: BagService,
        private val productRepository: ProductListRepository,
        private val productDetailRepository: ProductDetailRepository,
        private val countryLanguageService: CountryService,
        private val settingsRepository: SettingsStore,
        private val remoteConfigValues: RemoteConfig,
        private val ioScheduler: Scheduler,
        private val mainScheduler: Scheduler
) : BasePresenter<CountrySettingsPresenter.CountrySettingsScreen>() {


    /**
     * Filled by the first loadSettings call and never reassigned in this class, so later calls
     * show that first snapshot.
     */
    private var cachedUserSettings: UserSettings? = null

    override fun attachView(view: CountrySettingsScreen) {
        super.attachView(view)
        subscribeToCountryChanges(view)
    }

    private fun subscribeToCountryChanges(view: CountrySettingsScreen) {
        addDisposable(view.updateCountryPreferenceByCode()
            .observeOn(mainScheduler)
            .switchMapSingle { languageAndCountryCodePair ->
                countryLanguageService  .getCountryByIsoCode(languageAndCountryCodePair.first, languageAndCountryCodePair.second)
                                        .observeOn(mainScheduler)
                                        .flatMap { country ->
                                            bagService.fetchBagContents()
                                                .observeOn(mainScheduler)
                                                .map { Pair(languageAndCountryCodePair.first, country) to it }
                                        }
            }.subscribe({
                // With the flag on, the fetched bag is not used, and if the mapped message is null
                // nothing is shown at all.
                if (isBrexitCountryChangeEnabled()) {
                    val brexitModel: BrexitMessageModel? = handleBrexitByCountry(it.first.first)

                    if(brexitModel != null) {
                        view.showBrexitChangeCountryMessage(it.first.first, it.first.second?.name, brexitModel)
                    }
                }
                else {
                    view.showUpdateBagWarning(it.first.first, it.first.second?.name, it.second.entries.isEmpty())
                }
            }, {
                // Any failure ends this subscription, so later code pairs from the view go
                // unhandled until attachView runs again.
                view.renderError(0)
            }))
    }

    override fun onActivated() {
        super.onActivated()
        view?.showLoadingState()
        loadSettings()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        view?.setLoading(false)
        view?.showRetry()
    }

    fun loadSettings() {
        view?.run {
            // Loading is not switched off here; presentCountries and the error path of
            // loadCountries do that.
            setLoading(true)

            val userSettings = cachedUserSettings
            if (userSettings == null) {
                userSettingsManager.get().apply {
                    cachedUserSettings = this
                    showUserSettings(this)
                    showContent()
                }
            } else {
                showUserSettings(userSettings)
                showContent()
            }
        }
    }

    fun updateCountry(languageCode: String, countryName: String) {
        // The tab is cleared before the switch is requested, so it stays cleared even when the
        // switch fails.
        settingsRepository.userContext.lastSelectedExploreTab = null
        addDisposable(countryLanguageService
            .switchToCountryByName(languageCode, countryName)
            .observeOn(mainScheduler)
            .doOnSuccess { analyticsManager.trackDeliveryCountry() }
            .subscribe({
                // Product caches are dropped only after a successful switch, and after
                // delivery-country tracking has run in doOnSuccess.
                productDetailRepository.invalidateStoredProducts()
                productRepository.clearCachedProducts()
                view?.goBack()
            }, {
                view?.renderError(0)
            }))
    }

    fun checkBagWarning(code: String, item: String) {
        addDisposable(bagService
            .fetchBagContents()
            .observeOn(mainScheduler)
            .subscribe({
                view?.showUpdateBagWarning(code, item, it.entries.isEmpty())
            }, {
                // If the bag cannot be fetched, the warning is still shown, with isBagEmpty set to
                // false.
                view?.showUpdateBagWarning(code, item, false)
            }))
    }

    fun checkBrexitChange(code: String, item: String) {
        addDisposable(bagService
            .fetchBagContents()
            .observeOn(mainScheduler)
            .subscribe({
                // The bag contents are not read here; a successful fetch only opens the way to the
                // message, and a failed fetch shows the plain bag warning instead.
                val brexitModel = handleBrexitByCountry(code)

                if(brexitModel != null)
                    view?.showBrexitChangeCountryMessage(code, item, brexitModel)

            }, {
                view?.showUpdateBagWarning(code, item, false)
            }))
    }

    private fun handleBrexitByCountry(code: String): BrexitMessageModel? {
        // Codes are matched exactly and case-sensitively: "gb", "fr" and "de" have their own
        // messages, and any other code, such as "GB" or "it", gets brexitMessageRow.
        return when(code) {
            "gb" -> remoteConfigValues.brexitMessageEn
            "fr" -> remoteConfigValues.brexitMessageFr
            "de" -> remoteConfigValues.brexitMessageDe
            else -> remoteConfigValues.brexitMessageRow
        }
    }

    fun setGender(userSettings: UserSettings, position: Int) {
        // position indexes Gender.values() in declaration order, and an out-of-range position
        // throws ArrayIndexOutOfBoundsException before anything is saved. The gender is written
        // into the passed settings object, then saved and tracked, and then the view goes back.
        val gender: Gender = Gender.values()[position]
        userSettings.gender = gender
        countryLanguageService.saveUserSettings(userSettings)
        analyticsManager.trackGender(gender)
        view?.goBack()
    }

    fun loadLanguages(languageCode: String, countryCode: String) {
        addDisposable(countryLanguageService.getLanguagesForCountry(languageCode, countryCode)
            .observeOn(mainScheduler)
            .subscribe({
                // Only each language's code is passed to the view.
                val list = it.map { it.code }
                view?.renderList(list)
            }, {
                view?.renderError(0)
            }))
    }

    fun loadCountries(languageCode: String) {
        addDisposable(countryLanguageService.getCountriesForLanguageCode(languageCode)
            .observeOn(mainScheduler)
            .subscribe({
                // This requires loadSettings to have filled cachedUserSettings with a non-null
                // countryName; otherwise it throws a NullPointerException inside the success
                // handler.
                val currentCountryName = cachedUserSettings!!.countryName!!
                presentCountries(it, currentCountryName)
            }, {
                view?.apply {
                    setLoading(false)
                    renderError(0)
                }
            }))
    }

    fun detectCountry() {
        addDisposable(locationProvider.observeAddress()
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe({
                            view?.onLocationSuccess(it)
                        }, {
                            view?.onLocationError()
                        }))
    }

    fun isBrexitCountryChangeEnabled() : Boolean {
        return remoteConfigValues.isBrexitMessageEnabled
    }

    private fun presentCountries(countries: List<Country>, current: String) {
        // Names keep the service's order until the current one is moved to the front and an empty
        // entry is prepended. For example, ["France", "Germany"] with current "Germany" becomes
        // ["", "Germany", "France"].
        val list = countries.map { it.name }.toMutableList()!!
        val arrangedList = moveSelectedToTop(list, current)
        arrangedList.add(0, "")
        view?.apply {
            renderList(arrangedList)
            setLoading(false)
        }
    }

    private fun moveSelectedToTop(list: MutableList<String>, topItem: String): MutableList<String> {
        // Builds a new list with topItem first and removes its first match from the input list,
        // which changes the caller's list. A missing topItem is still added, so ["A", "B"] with
        // "C" gives ["C", "A", "B"].
        val newList = ArrayList<String>(list.size)
        newList.add(topItem)
        val index = list.indexOf(topItem)
        if (index > -1) {
            list.removeAt(index)
        }
        newList.addAll(list)
        return newList
    }

    fun trackPageView(trackingPageName: String) {
        val pageView = PageViewAnalyticsModel()
        pageView.pageName = trackingPageName
        analyticsManager.trackPageView(pageView)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only this request code is forwarded to the location provider
        when (requestCode) {
            980 -> locationProvider.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    interface CountrySettingsScreen : BasePresenter.PresenterView {
        fun onLocationSuccess(it: String)
        fun onLocationError()
        fun updateCountryPreferenceByCode(): Observable<Pair<String, String>>
        fun renderList(it: List<String>)
        fun showUserSettings(it: UserSettings)
        fun showContent()
        fun setLoading(it: Boolean)
        fun showUpdateBagWarning(code: String, item: String?, isBagEmpty: Boolean)
        fun renderError(it: Int, vararg args: Any)
        fun showLoadingState()
        fun showRetry()
        fun goBack()
        fun showBrexitChangeCountryMessage(code: String, item: String?, brexitModel: BrexitMessageModel)
    }

}
