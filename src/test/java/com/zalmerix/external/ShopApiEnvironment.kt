/*
 * Builds the app's data layer for tests on top of a ShopServer. In order, it creates settings,
 * token storage, a token-refresh path, an authenticated OkHttp client and a Retrofit instance,
 * then each repository on first use. Properties and the init block run in the order written. So
 * the server URL property and the key store are in place before the API config and token storage
 * below them are built. Tests call signIn or signInAnonymously to store tokens, use the
 * repositories, then must call close.
 */
package com.zalmerix.external

import android.content.Context
import com.google.gson.GsonBuilder
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.app.ApiConfigProvider
import com.zalmerix.data.user.UserDataMapper
import com.zalmerix.di.PreferencesModule
import com.zalmerix.di.RepositoryModule
import com.zalmerix.di.SchedulerProviderModule
import com.zalmerix.external.api.AuthHeadersInterceptor
import com.zalmerix.external.api.AuthenticationApi
import com.zalmerix.external.api.LocaleInterceptor
import com.zalmerix.external.api.RefreshTokenManager
import com.zalmerix.external.api.TokenAuthenticator
import com.zalmerix.external.api.UserAgentInfo
import com.zalmerix.external.api.UserAgentInterceptor
import com.zalmerix.external.api.adapter.ErrorHandlingCallAdapterFactory
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.external.repository.authentication.UserType
import com.zalmerix.external.repository.forgotpassword.ForgotPasswordRepository
import com.zalmerix.external.repository.history.mapper.HistoryItemListMapper
import com.zalmerix.external.repository.history.mapper.HistoryItemMapper
import com.zalmerix.external.repository.history.mapper.LocationHistoryItemListMapper
import com.zalmerix.external.repository.history.mapper.LocationHistoryItemMapper
import com.zalmerix.external.repository.history.mapper.LocationHistoryRepository
import com.zalmerix.external.repository.history.mapper.SearchHistoryRepository
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.keystore.AndroidKeyStoreProvider
import stubs.shop.ShopServer
import java.lang.reflect.Proxy

/**
 * The data layer joined as the app joins it (app/di2/AppModule for the HTTP side, the modules of
 * com.zalmerix.di for the rest), over a fresh shop stand-in on loopback. The host's part: the
 * stand-in key store, the main thread as a trampoline, and the api.baseUrl setting.
 */
class ShopApiEnvironment {
    /**
     * Started as soon as the environment is constructed; close stops it.
     */
    val server: ShopServer = ShopServer.start()
    val context: Context = RuntimeEnvironment.getApplication()
    private val gson = GsonBuilder().create()

    init {
        // Runs before the token storage and its cryptography manager are built further down.
        AndroidKeyStoreProvider.install()
        // Work scheduled on the main thread runs at once on the calling thread, so tests need no
        // looper for it.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        // Set here, ahead of provideApiConfig in a later initialiser, because initialisers run top
        // to bottom.
        System.setProperty("api.baseUrl", server.baseUrl())
    }

    val apiSpec = ApiConfigProvider.provideApiConfig(context)
    /**
     * Every call on this proxy returns null and does nothing, so analytics calls from the
     * authenticator and saved items have no effect.
     */
    val analytics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AnalyticsManager::class.java)) { _, _, _ -> null } as AnalyticsManager
    val modules = RepositoryModule(1)
    val preferences = PreferencesModule()
    val schedulers = SchedulerProviderModule().provideSchedulerProvider()
    val network = NetworkStateMonitor(context)
    /**
     * These settings supply the site, country and language that LocaleInterceptor writes into
     * requests.
     */
    val settings = modules.provideSettingsRepository(
        preferences.provideSettingsPreferences(context, gson),
        preferences.provideAppSettingsPreferences(context, gson),
        SettingsMapper()
    )
    /**
     * Tokens are kept in a private shared-preferences file named tokens, together with the storage
     * cryptography manager.
     */
    val tokens = modules.provideAuthenticationTokenRepository(
        context.getSharedPreferences("tokens", Context.MODE_PRIVATE),
        modules.provideStorageCryptographyManager()
    )

    // AppModule.provideLoggingConfiguredService, provideAuthSession, provideHttpClient, provideRetrofit
    private val refreshApi = Retrofit.Builder().baseUrl(apiSpec.baseUrl).client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create()).build().create(AuthenticationApi::class.java)
    /**
     * Refresh calls go through their own Retrofit on a plain OkHttpClient. That client lacks the
     * auth interceptor and authenticator of the client below. The credentials are the client id
     * and secret joined by a colon.
     */
    val refreshTokenManager = RefreshTokenManager(refreshApi, tokens, apiSpec, apiSpec.clientId + ":" + apiSpec.clientSecret)
    /**
     * OkHttp runs application interceptors in the order added: auth headers, then user agent, then
     * locale. The authenticator is consulted on a 401 response, where it can refresh through
     * refreshTokenManager and have the call retried.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(AuthHeadersInterceptor(tokens, refreshTokenManager.authHeaderValue))
        .addInterceptor(UserAgentInterceptor(UserAgentInfo("5.30.0", 6324, context.packageName, "15", 35)))
        .authenticator(TokenAuthenticator(refreshTokenManager, analytics))
        .addInterceptor(LocaleInterceptor(settings))
        .build()
    /**
     * Calls returning RxJava types subscribe on the io scheduler, so tests wait for them with
     * blocking calls or awaitTerminalEvent.
     */
    val retrofit: Retrofit = Retrofit.Builder().client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addCallAdapterFactory(ErrorHandlingCallAdapterFactory())
        .baseUrl(apiSpec.baseUrl)
        .build()

    /**
     * The service interface is inferred from where api() is used, so each repository below gets
     * the interface its parameter needs.
     */
    inline fun <reified T> api(): T = retrofit.create(T::class.java)

    /**
     * Repositories are built on first access only, so a test builds just the ones it touches.
     */
    val authentication by lazy {
        modules.provideAuthenticationRepository(apiSpec, modules.provideAuthenticationErrorMapper(network), settings, api())
    }
    val registration by lazy {
        modules.provideRegisterRepository(api(), settings, apiSpec, modules.provideRegisterErrorMapper(network))
    }
    val forgotPassword by lazy {
        ForgotPasswordRepository(settings, ConnectivityMonitor(context), api(), modules.provideCommonErrorMapper(network))
    }
    val userDetails by lazy {
        modules.provideUserRepository(api(), ConnectivityMonitor(context), UserDataMapper(), modules.provideUserErrorMapper(network))
    }
    val countries by lazy {
        modules.provideCountriesRepository(api(), modules.provideCountriesErrorMapper(network), schedulers)
    }
    val searchHistory by lazy {
        SearchHistoryRepository(preferences.provideHistoryItemsPreferences(context, gson), HistoryItemListMapper(HistoryItemMapper()))
    }
    val locationHistory by lazy {
        LocationHistoryRepository(
            preferences.provideLocationHistoryPreferences(context, gson),
            LocationHistoryItemListMapper(LocationHistoryItemMapper())
        )
    }
    val savedItems by lazy {
        modules.provideSavedItemsRepository(
            analytics, api(), preferences.provideSavedItemsPreferences(context, gson), api(), schedulers, tokens,
            modules.provideSavedItemsErrorMapper(network)
        )
    }
    /**
     * Building bag also builds savedItems, which it takes as a dependency.
     */
    val bag by lazy {
        modules.provideNativeBagRepository(api(), savedItems, settings, modules.provideNativeBagErrorMapper(network), schedulers)
    }
    val promoCodes by lazy {
        modules.providePromoCodeRepository(api(), settings, modules.providePromoCodeErrorMapper(network), schedulers)
    }
    val productLists by lazy {
        modules.provideProductListRepository(
            modules.provideLocalProductListDataSource(modules.provideProductListStorage(context, gson)),
            modules.provideRemoteProductListDataSource(api())
        )
    }
    val productDetails by lazy {
        modules.provideProductDetailRepository(
            modules.provideLocalProductDetailDataSource(modules.provideProductDetailStorage(context, gson)),
            modules.provideRemoteProductDetailDataSource(api(), modules.provideProductDetailErrorMapper(network))
        )
    }
    val categories by lazy { modules.provideCategoryRepository(api(), modules.provideCategoryErrorMapper(network)) }
    val explore by lazy { modules.provideCategoryProductRepository(api(), modules.provideCategoryErrorMapper(network), api()) }
    val stores by lazy {
        modules.provideStoreFinderRepository(api(), modules.provideStoreFinderErrorMapper(network), settings, schedulers)
    }
    val socialProof by lazy {
        modules.provideTaggStarRepository(
            modules.provideTaggStarUrlProvider(context), api(),
            preferences.provideTaggStarSessionPreferences(context, gson), schedulers
        )
    }

    /** Keeps the tokens of a sign-in or registration, as the app's AuthenticationService does. */
    fun keep(auth: com.zalmerix.data.register.AuthenticationJson, userType: UserType) {
        // The expiry timestamp is worked out from the token and the clock at the moment of
        // storing.
        tokens.storeToken(auth.token, userType, auth.token.expireTimestamp(System.currentTimeMillis()))
    }

    /**
     * Blocks until the anonymous registration answers, then stores its tokens as ANON.
     */
    fun signInAnonymously() = keep(registration.registerAnon().blockingGet(), UserType.ANON)

    fun signIn() = keep(authentication.signInStandard(USER, PASSWORD).blockingGet(), UserType.STANDARD)

    fun close() {
        // Resets the main-thread scheduler handler so the trampoline set in init does not carry
        // into later tests.
        server.stop()
        RxAndroidPlugins.reset()
    }

    companion object {
        /**
         * The credentials signIn sends.
         */
        const val USER = "jo.shopper@example.com"
        const val PASSWORD = "Password1"
    }
}
