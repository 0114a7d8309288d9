/*
 * Tests of ProductDetailPresenter wired by hand from ShopApiEnvironment repositories, the shared
 * remote config singleton and a push manager, on settings fixed in init to a GB, uk, English
 * profile. The presenter runs on real io and single schedulers, so results arrive on other
 * threads; PageView appends each view call to synchronized lists, and await polls those lists
 * until a value appears. Each test sets the initial params, then attaches a view, then fires
 * clicks through the view's subjects. The view's picker functions answer size and colour prompts
 * at once with a preset choice. tearDown detaches the main presenter, clears the remote config
 * property, fetches again and closes the environment.
 */
package com.zalmerix.app.ui.productdetail

import android.app.Application
import android.net.ConnectivityManager
import androidx.test.espresso.idling.CountingIdlingResource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tigerspike.newlook.R
import com.zalmerix.app.base.ui.components.AbTestManager
import com.zalmerix.app.base.ui.components.UserSettingsManager
import com.zalmerix.app.notifications.EmarsysProvider
import com.zalmerix.app.notifications.PushNotificationsManager
import com.zalmerix.app.notifications.ResponsysNotificationProvider
import com.zalmerix.app.remoteconfig.RemoteConfigImpl
import com.zalmerix.app.service.AuthenticationService
import com.zalmerix.app.service.BagService
import com.zalmerix.app.ui.productdetail.variant.ProductVariant
import com.zalmerix.app.util.CountryResolver
import com.zalmerix.app.util.IdlingResourceHolder
import com.zalmerix.app.util.LinkClassifier
import com.zalmerix.domain.data.products.ColourHex
import com.zalmerix.domain.data.products.ColourName
import com.zalmerix.domain.data.products.ColourOption
import com.zalmerix.domain.data.products.ProductDetail
import com.zalmerix.domain.data.products.ProductOffer
import com.zalmerix.domain.data.products.ShopTheLookProduct
import com.zalmerix.domain.data.saveditems.ColourCode
import com.zalmerix.domain.data.saveditems.ProductCode
import com.zalmerix.domain.data.saveditems.SizeCode
import com.zalmerix.domain.data.saveditems.SizeName
import com.zalmerix.domain.data.saveditems.SizeOption
import com.zalmerix.domain.data.settings.Language
import com.zalmerix.external.ShopApiEnvironment
import com.zalmerix.external.common.LocaleProviderImpl
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorPresenter
import com.zalmerix.app.ui.tabhost.savedItems.savedItemHeartIndicator.SavedItemIndicatorValues
import com.evdenor.manager.EvdeNorManager
import com.zalmerix.external.repository.taggstar.ProductMessageData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.Collections

/** Product detail jobs through the screen's presenter, joined as ProductDetailComponent joins it, against the shop stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProductDetailJobsTest {
    /**
     * The environment and view are declared before init, so they exist when init runs.
     */
    private val env = ShopApiEnvironment()
    private val view = PageView()

    /**
     * Initializers and init blocks run in the order written, so settings and remote config are set
     * here before userSettings, remoteConfig and the presenter below are built from them.
     */
    init {
        // Copies the current settings, changing only the country, website, language and app site;
        // the saved-items check later queries by this app site.
        env.settings.setUserSettings(env.settings.userSettings.copy(
            countryISOCode = "GB", website = "uk", language = Language.ENGLISH, appSite = "app-uk-site"))
        // Only this flag is set from the file; every other key keeps its default, and the
        // social-proof test depends on this one being on.
        val values = File.createTempFile("remote-config", ".json").apply {
            writeText("""{"taggstar_message_enabled": true}"""); deleteOnExit()
        }
        System.setProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY, values.path)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // FirebaseAuth is handed to the presenter; this sign-in is started but not awaited.
        FirebaseAuth.getInstance().signInAnonymously()
    }

    private val userSettings = UserSettingsManager(env.settings, LocaleProviderImpl())
    private val remoteConfig = RemoteConfigImpl(FirebaseRemoteConfig.getInstance(), userSettings)
    /**
     * The trampoline scheduler runs the auth chains synchronously on whichever thread calls them.
     */
    private val auth = AuthenticationService(env.registration, env.bag, env.savedItems, env.settings, env.authentication, env.tokens, Schedulers.trampoline())
    /**
     * One push manager is shared by the page presenter and the heart presenter in the save test.
     */
    private val push = PushNotificationsManager(remoteConfig, userSettings, env.tokens, env.userDetails,
        env.context.getSharedPreferences("push", 0), Schedulers.trampoline(), EmarsysProvider(env.context as Application, Schedulers.trampoline()),
        ResponsysNotificationProvider(EvdeNorManager.getInstance(env.context)))
    /**
     * The main presenter for this test instance; tests that need a second page build another with
     * newPresenter.
     */
    private val presenter = newPresenter()

    /**
     * Named arguments pin each dependency; io and single are real thread pools, which is why every
     * result is awaited rather than read at once.
     */
    private fun newPresenter() = ProductDetailPresenter(
        networkIdlingResource = IdlingResourceHolder(CountingIdlingResource("pdp")),
        productDetailRepository = env.productDetails,
        taggStarRepository = env.socialProof,
        networkStateObserver = env.network,
        savedItemsRepository = env.savedItems,
        bagService = BagService(env.bag, auth),
        remoteConfigValues = remoteConfig,
        abTestManager = AbTestManager(remoteConfig),
        settingsRepository = env.settings,
        analyticsManager = env.analytics,
        pushNotificationsManager = push,
        urlUtils = LinkClassifier(env.context),
        countryUtils = CountryResolver(env.settings),
        ioScheduler = Schedulers.io(),
        mainScheduler = Schedulers.single(),
        firebaseAuth = FirebaseAuth.getInstance()
    )

    @After
    fun tearDown() {
        // Detaching first stops the presenter's streams before the environment they read from is
        // closed.
        presenter.detachView()
        System.clearProperty(FirebaseRemoteConfig.VALUES_FILE_PROPERTY)
        FirebaseRemoteConfig.getInstance().fetchAndActivate() // back to the defaults for later tests
        env.close()
    }

    /**
     * Params are set before attachView in every test here; the variant carries only the colour
     * code.
     */
    private fun open(code: String = COLOUR) {
        presenter.setInitialParams(ProductVariant(ColourCode(code), null), "uk-womens-dresses", "", "", "", false)
        presenter.attachView(view)
    }

    @Test
    fun showsGalleryColoursSizesAndDeliveryInfo() {
        open()
        // Detail and offer are shown through separate calls, so each is awaited on its own.
        val detail = await { view.details.firstOrNull() }
        val offer = await { view.offers.firstOrNull() }

        assertEquals("Floral Midi Dress", detail.productName.name)
        assertTrue(detail.galleryItems.isNotEmpty())
        // The colours must come in this order, and the sizes must be 8, 10, 12 and 16 with no 14.
        assertEquals(listOf("Black", "Pink"), offer.colourOptions.map { it.name!!.value })
        assertEquals(listOf("8", "10", "12", "16"), offer.sizeOptions.map { it.sizeName.name })
        // takeIf gives null until all three entries are recorded, so await keeps polling until the
        // size selector, colour name and delivery text have all been shown.
        await { view.calls.takeIf { "sizeSelector" in it && "colour Black" in it && "delivery Free delivery" in it } }
    }

    @Test
    fun colourChoiceLoadsThatColour() {
        // The colour click makes the presenter ask the view for a colour; this picker answers with
        // Pink's code, and the second offer shown must carry that code.
        view.pickColour = { options -> options.first { it.name!!.value == "Pink" }.colourCode }
        open()
        // colourClicks is a PublishSubject, so the click is sent only after the first offer shows
        // that the presenter is attached and listening.
        await { view.offers.firstOrNull() }
        view.colourClicks.onNext(Unit)
        val pink = await { view.offers.getOrNull(1) }
        assertEquals(pink.colourOptions.first { it.name!!.value == "Pink" }.colourCode, pink.code)
    }

    @Test
    fun addToBagAsksForASizeThenAddsIt() {
        view.pickSize = { options -> options.first { it.sizeName.name == "10" } }
        env.signInAnonymously() // as the app does at start
        open()
        await { view.offers.firstOrNull() }
        await { view.details.firstOrNull() } // the size picker shows the details' size guide
        // No size is chosen yet, so the bag click must open the size prompt; the picker answers
        // 10, and only "10" may be shown as the size.
        view.bagClicks.onNext(Unit)

        await { view.calls.takeIf { "addedToBag" in it } }
        assertEquals(listOf("10"), view.sizesShown.distinct())
        val cart = env.bag.getBagContents().blockingGet()
        // The bag must hold exactly one entry, for the size-10 product code with quantity 1.
        assertEquals(listOf(SIZE_10 to 1), cart.entries.map { it.selectedSizeProductCode to it.quantity })
    }

    @Test
    fun saveAsksForASizeAndSavesThatSize() {
        view.pickSize = { options -> options.first { it.sizeName.name == "10" } }
        env.signInAnonymously()
        open()
        val offer = await { view.offers.firstOrNull() }
        await { view.details.firstOrNull() }
        // The heart presenter calls the page presenter's getSelectedSize with the page view before
        // saving, so a toggle with no size chosen goes through the same size prompt.
        val heart = Heart()
        SavedItemIndicatorPresenter(env.analytics, env.savedItems, push, ConnectivityMonitor(env.context), Schedulers.io(), Schedulers.single())
            .apply { preAddSavedItemFunction = { presenter.getSelectedSize(view) } }
            .attachView(heart)
        // The heart is seeded with the offer's code and price; waiting for a first shown state
        // means the heart presenter has taken the values.
        heart.values.onNext(SavedItemIndicatorValues(offer.code, offer.currentPrice, false, "Product Details Page"))
        await { heart.shown.takeIf { it.isNotEmpty() } }

        heart.toggles.onNext(Unit)
        await { view.sizesShown.takeIf { "10" in it } }
        // Blocks until the saved-items repository reports the size-10 code as saved; the 10-second
        // timeout turns a missing save into an error instead of a hang.
        env.savedItems.observeIsSaved(SizeCode(SIZE_10)).filter { it }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        val saved = env.savedItems.getSavedItems("app-uk-site").blockingGet()
        assertEquals(listOf(SIZE_10), saved.items.map { it.sizeCode?.code })
        // The last heart state must be saved, and the saved list for the app site must hold only
        // the size-10 code.
        assertEquals("saved", heart.shown.last())
    }

    @Test
    fun shopTheLookListsItsProducts() {
        open()
        val look = await { view.looks.firstOrNull() }
        // The look's products must come back in this order.
        assertEquals(listOf("500401001", "500203001"), look.map { it.code.code })
    }

    @Test
    fun socialProofMessageShowsWhenOthersViewedTheProduct() {
        // A view of the product by a different shopper id is recorded directly through the
        // repository first, so there is someone else's visit for the message to report.
        env.socialProof.getProductVisitMessages("another-shopper", COLOUR, "en-GB", true).blockingGet()
        open()
        val messages = await { view.socialProof.firstOrNull() }
        assertTrue(messages.any { it.text.contains("viewed") })
    }

    @Test
    fun shareHandsOnTheProductsWebAddress() {
        open()
        await { view.details.firstOrNull() }
        // Share is clicked only after the details have arrived; the expected address is the
        // product page for COLOUR on the uk site, with a fixed query appended.
        view.shareClicks.onNext(Unit)
        val link = await { view.shared.firstOrNull() }
        assertEquals("https://www.shop.example/uk/p/$COLOUR?extcam=UK_SOC_APPPDPSHARE", link)
    }

    @Test
    fun sizeRulesOneSizeIsChosenAndASavedSizeIsRestored() {
        env.signInAnonymously()
        // A one-size product is recorded as oneSize, and its only size name is "One Size", shown
        // without asking.
        open(ONE_SIZE)
        await { view.calls.takeIf { "oneSize" in it } }
        assertEquals("One Size", await { view.sizesShown.firstOrNull() })
        // From here any size prompt fails the test, so the bag add must use the size already
        // chosen.
        view.pickSize = { throw AssertionError("a one-size product needs no size choice") }
        view.bagClicks.onNext(Unit)
        await { view.calls.takeIf { "addedToBag" in it } }

        // A second page for COLOUR opened after saving the size-10 code must show "10" first,
        // restored from saved items.
        val other = PageView()
        env.savedItems.addSavedItem(SizeCode(SIZE_10)).blockingGet()
        newPresenter().apply { setInitialParams(ProductVariant(ColourCode(COLOUR), null), "", "", "", "", false) }.attachView(other)
        assertEquals("10", await { other.sizesShown.firstOrNull() })
    }

    @Test
    fun stockAndErrorPaths() {
        // The sold-out product must report out of stock.
        open(SOLD_OUT)
        await { view.calls.takeIf { "outOfStock" in it } }

        val noLook = PageView()
        newPresenter().apply { setInitialParams(ProductVariant(ColourCode(NO_LOOK), null), "", "", "", "", false) }.attachView(noLook)
        await { noLook.calls.takeIf { "noLook" in it } }
        // With no active network, the bag click on this page must show the network error; no add
        // may be recorded, and no auth token exists because this test never signed in.
        shadowOf(env.context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        noLook.bagClicks.onNext(Unit)
        await { noLook.calls.takeIf { "networkError" in it } }
        assertTrue("addedToBag" !in noLook.calls && env.tokens.getAuthToken() == null)
    }

    /**
     * Polls up to 400 times, 25 ms apart (about 10 s plus read time); the return inside the inline
     * repeat leaves await with the first non-null value. The failure message always shows the main
     * view's calls, even when another view was being read.
     */
    private fun <T> await(read: () -> T?): T {
        repeat(400) { read()?.let { return it }; Thread.sleep(25) }
        throw AssertionError("timed out; view calls: ${view.calls}")
    }

    /** The product page as ProductDetailView presents it; the pickers answer with the given choice. */
    private class PageView : ProductDetailPresenter.ProductDetailView2 {
        /**
         * Each list is synchronized because presenter threads append while the test thread reads
         * through await.
         */
        val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())
        val details: MutableList<ProductDetail> = Collections.synchronizedList(mutableListOf())
        val offers: MutableList<ProductOffer> = Collections.synchronizedList(mutableListOf())
        val looks: MutableList<List<ShopTheLookProduct>> = Collections.synchronizedList(mutableListOf())
        val socialProof: MutableList<List<ProductMessageData>> = Collections.synchronizedList(mutableListOf())
        val sizesShown: MutableList<String> = Collections.synchronizedList(mutableListOf())
        val shared: MutableList<String> = Collections.synchronizedList(mutableListOf())
        val codes: MutableList<String> = Collections.synchronizedList(mutableListOf())
        /**
         * PublishSubjects drop events sent before the presenter subscribes, which is why tests
         * wait for a shown offer before clicking.
         */
        val colourClicks = PublishSubject.create<Any>()
        val bagClicks = PublishSubject.create<Any>()
        val shareClicks = PublishSubject.create<Any>()
        /**
         * Both pickers default to the first option; tests replace them to force a particular
         * choice.
         */
        var pickSize: (List<SizeOption>) -> SizeOption = { it.first() }
        var pickColour: (List<ColourOption>) -> ColourCode = { it.first().colourCode }

        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showProductOffer(productOffer: ProductOffer) { offers += productOffer }
        override fun showProductDetail(productDetail: ProductDetail) { details += productDetail }
        override fun showSizeSelector() { calls += "sizeSelector" }
        override fun enableSizeSelector() { calls += "oneSize" }
        override fun showAddToBagLoading() {}
        override fun showProductShare(sharableString: String) { shared += sharableString }
        override fun colourChooseEvents(): Observable<Any> = colourClicks
        /**
         * Size choice never comes from a dedicated event here; the prompt is reached only through
         * the bag or save path.
         */
        override fun sizeChooseEvents(): Observable<Any> = Observable.never()
        override fun addToBagEvents(): Observable<Any> = bagClicks
        override fun shareProductEvents(): Observable<Any> = shareClicks
        override fun showProductAddedToBag() { calls += "addedToBag" }
        /**
         * The picker runs when the presenter asks, and its choice is returned as a single-item
         * stream.
         */
        override fun showSizeOptionChoices(sizeOptions: List<SizeOption>, productDetail: ProductDetail): Observable<SizeOption> =
            Observable.just(pickSize(sizeOptions))
        override fun showShopTheLookProducts(listOfShopLookProducts: List<ShopTheLookProduct>) { looks += listOfShopLookProducts }
        override fun hideShopTheLookProducts() { calls += "noLook" }
        override fun shopTheLookProductClicks(): Observable<ShopTheLookProduct> = Observable.never()
        override fun navigateToPdp(shopTheLookProduct: ShopTheLookProduct) {}
        override fun showGenericError() { calls += "genericError" }
        override fun showServerError() { calls += "serverError" }
        override fun showNetworkError() { calls += "networkError" }
        override fun showCartSizeError() { calls += "cartSizeError" }
        override fun showOutOfStock() { calls += "outOfStock" }
        override fun onViewDetached() {}
        override fun showNoSizeSelected() { calls += "noSize" }
        override fun updateProductCode(productCode: ProductCode) { codes += productCode.code }
        override fun showSizeName(sizeName: SizeName) { sizesShown += sizeName.name }
        override fun showColourName(colourName: ColourName?) { calls += "colour ${colourName?.value}" }
        override fun setColourIndicator(colourHex: ColourHex) {}
        override fun showUnavailableColour() { calls += "colourUnavailable" }
        override fun showAvailableColour() {}
        override fun showColourOptionChoices(colourOptions: List<ColourOption>): Observable<ColourCode> =
            Observable.just(pickColour(colourOptions))
        override fun showFindInStoreDialog(productCode: String, website: String, languageCode: String, countryCode: String) {}
        override fun findInStoreEvent(): Observable<Any> = Observable.never()
        override fun showTaggStarMessage(message: List<ProductMessageData>) { socialProof += message }
        override fun hideTaggStarMessage() { calls += "noSocialProof" }
        override fun shopTheLookInfoClicks(): Observable<Unit> = Observable.never()
        override fun openShopTheLook() {}
        override fun closeShopTheLook() {}
        override fun showDeliveryInfo(deliveryInfo: String, deliveryInfoDetails: String) { calls += "delivery $deliveryInfo" }
        override fun setDeliveryInfoVisible(visible: Boolean) {}
        override fun disableAddToBagButton() {}
        override fun enableAddToBagButton() {}
    }

    /** The heart on the product page, as SavedItemIndicatorView presents it. */
    private class Heart : SavedItemIndicatorPresenter.PresenterView {
        /**
         * A BehaviorSubject keeps the latest values, so the heart presenter receives them whenever
         * it subscribes.
         */
        val values = BehaviorSubject.create<SavedItemIndicatorValues>()
        val toggles = PublishSubject.create<Any>()
        /**
         * Records each saved-state or error display in order; the save test checks the last entry.
         */
        val shown: MutableList<String> = Collections.synchronizedList(mutableListOf())
        override fun savedItemIndicatorValuesSubject(): Observable<SavedItemIndicatorValues> = values
        override fun toggleEvents(): Observable<Any> = toggles
        override fun showNoNetworkError() { shown += "offline" }
        override fun showGenericError() { shown += "error" }
        override fun showItemSaved() { shown += "saved" }
        override fun showItemNotSaved() { shown += "notSaved" }
        override fun showItemAdded() {}
        override fun showItemRemoved() {}
    }

    /**
     * Product and size codes from the catalogue the environment serves, each picked for the case
     * its name gives.
     */
    companion object {
        const val COLOUR = "500101001"
        const val SIZE_10 = "50010100102"
        const val ONE_SIZE = "800101001"
        const val SOLD_OUT = "800103001"
        const val NO_LOOK = "500103001"
    }
}
