/*
 * Wires the repositories, their local and remote data sources and their error mappers into the
 * Dagger graph, each as a singleton. Each repository gets its API interface and an error mapper,
 * and usually the IO scheduler, which is read from SchedulerProvider when the provider runs. The
 * product list and product detail paths layer a storage class under a local data source and pair
 * it with a remote source in the repository. SettingsStore is shared by the bag, promo code,
 * authentication, registration and store finder repositories, and SavedItemsRepository by the bag
 * repository and the remove-saved-item handler. Dagger orders construction from these parameters,
 * so no provider may come to depend on itself.
 */
package com.zalmerix.di

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zalmerix.analytics.AnalyticsManager
import com.zalmerix.data.saveditems.SavedItemsPreferencesDto
import com.zalmerix.data.settings.SettingsDto
import com.zalmerix.data.taggstar.requests.TaggStarSessionDto
import com.zalmerix.data.user.UserDataMapper
import com.zalmerix.domain.data.settings.AppSettings
import com.zalmerix.domain.settings.SettingsStore
import com.zalmerix.external.EventBus
import com.zalmerix.external.Module
import com.zalmerix.external.RemoveSavedItemHandler
import com.zalmerix.external.api.ApiSpec
import com.zalmerix.external.api.AuthenticationApi
import com.zalmerix.external.api.BagApi
import com.zalmerix.external.api.ContentApi
import com.zalmerix.external.api.CountriesApi
import com.zalmerix.external.api.CouponApi
import com.zalmerix.external.api.DirectionsApi
import com.zalmerix.external.api.ProductDetailApi
import com.zalmerix.external.api.ProductListApi
import com.zalmerix.external.api.ProductVisitEndpoint
import com.zalmerix.external.api.SavedItemsEndpoint
import com.zalmerix.external.api.StoreFinderApi
import com.zalmerix.external.api.UserApi
import com.zalmerix.external.api.UserRegistrationEndpoint
import com.zalmerix.external.common.ConnectivityMonitor
import com.zalmerix.external.common.KeystoreCipher
import com.zalmerix.external.common.NetworkStateMonitor
import com.zalmerix.external.repository.ValueStore
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository
import com.zalmerix.external.repository.authentication.login.AuthenticationErrorMapper
import com.zalmerix.external.repository.authentication.login.AuthenticationRepository
import com.zalmerix.external.repository.authentication.register.RegisterErrorMapper
import com.zalmerix.external.repository.authentication.register.RegisterRepository
import com.zalmerix.external.repository.directions.ApiKeyRepository
import com.zalmerix.external.repository.explore.ExploreRepository
import com.zalmerix.external.repository.forgotpassword.HeaderExceptionMapper
import com.zalmerix.external.repository.nativeBag.NativeBagErrorMapper
import com.zalmerix.external.repository.nativeBag.NativeBagRepository
import com.zalmerix.external.repository.productdetail.LocalProductDetailDataSource
import com.zalmerix.external.repository.productdetail.ProductDetailErrorMapper
import com.zalmerix.external.repository.productdetail.ProductDetailRepository
import com.zalmerix.external.repository.productdetail.ProductDetailStorage
import com.zalmerix.external.repository.productdetail.RemoteProductDetailDataSource
import com.zalmerix.external.repository.productlist.ProductListCache
import com.zalmerix.external.repository.productlist.ProductListRepository
import com.zalmerix.external.repository.productlist.ProductListStorage
import com.zalmerix.external.repository.productlist.RemoteProductDataSource
import com.zalmerix.external.repository.promocode.PromoCodeErrorMapper
import com.zalmerix.external.repository.promocode.PromoCodeRepository
import com.zalmerix.external.repository.remote.ApiErrorMapper
import com.zalmerix.external.repository.remote.CategoryRepository
import com.zalmerix.external.repository.saveditems.ErrorMapper
import com.zalmerix.external.repository.saveditems.SavedItemsRepository
import com.zalmerix.external.repository.settings.mapper.SettingsMapper
import com.zalmerix.external.repository.settings.mapper.SettingsRepository
import com.zalmerix.external.repository.countries.CountriesErrorMapper
import com.zalmerix.external.repository.countries.CountriesRepository
import com.zalmerix.external.repository.storefinder.StoreFinderErrorMapper
import com.zalmerix.external.repository.storefinder.StoreFinderRepository
import com.zalmerix.external.repository.taggstar.TaggStarRepository
import com.zalmerix.external.repository.taggstar.TaggStarUrlProvider
import com.zalmerix.external.repository.user.HeaderErrorMapper
import com.zalmerix.external.repository.user.UserDetailsRepository
import dagger.Provides
import javax.inject.Singleton

/**
 * The annotation is fully qualified because the imported com.zalmerix.external.Module would
 * otherwise shadow Dagger's. Because of the flavor constructor argument, Dagger cannot create this
 * module itself: it must be passed to the component when the component is built. The flavor value
 * is handed on only to SettingsRepository.
 */
@dagger.Module
class RepositoryModule(private val flavor: Int) {

    /**
     * Bound under the app's own Module type rather than RemoveSavedItemHandler, so injection sites
     * ask for Module. The handler receives the IO scheduler, and its argument order differs from
     * this method's parameter order.
     */
    @Provides
    @Singleton
    fun provideRemoveSavedItemHandler(
        eventBus: EventBus,
        savedItemsService: SavedItemsRepository,
        schedulerProvider: SchedulerProvider,
        networkStateObserver: NetworkStateMonitor
    ): Module = RemoveSavedItemHandler(eventBus, schedulerProvider.getIoScheduler(), networkStateObserver, savedItemsService)

    /**
     * The constructor takes the user API before the preferences store, unlike this parameter list,
     * and receives both the IO and main-thread schedulers. Because both are of type Scheduler,
     * swapping their positions would still compile but reverse their roles.
     */
    @Provides
    @Singleton
    fun provideSavedItemsRepository(
        analyticsManager: AnalyticsManager,
        savedItemsEndpoint: SavedItemsEndpoint,
        savedItemsPreferencesDtoPreferences: ValueStore<SavedItemsPreferencesDto>,
        userEndpoint: UserApi,
        schedulerProvider: SchedulerProvider,
        authTokenManager: AuthenticationTokenRepository,
        errorMapper: ErrorMapper
    ): SavedItemsRepository =
        SavedItemsRepository(
            analyticsManager,
            savedItemsEndpoint,
            userEndpoint,
            savedItemsPreferencesDtoPreferences,
            schedulerProvider.getIoScheduler(),
            schedulerProvider.getMainThreadScheduler(),
            authTokenManager,
            errorMapper
        )

    /**
     * Depends on the singleton SavedItemsRepository and SettingsStore, so bag operations see the
     * same saved-items and settings instances as the rest of the graph.
     */
    @Provides
    @Singleton
    fun provideNativeBagRepository(
        nativeBagEndpoint: BagApi,
        savedItemsRepository: SavedItemsRepository,
        settingsRepository: SettingsStore,
        errorMapper: NativeBagErrorMapper,
        schedulerProvider: SchedulerProvider
    ): NativeBagRepository = NativeBagRepository(nativeBagEndpoint, savedItemsRepository, settingsRepository, errorMapper, schedulerProvider.getIoScheduler())

    /**
     * Like the bag repository, this reads settings through the shared SettingsStore and runs on
     * the IO scheduler.
     */
    @Provides
    @Singleton
    fun providePromoCodeRepository(
        endpoint: CouponApi,
        settingsRepository: SettingsStore,
        errorMapper: PromoCodeErrorMapper,
        schedulerProvider: SchedulerProvider
    ): PromoCodeRepository = PromoCodeRepository(endpoint, settingsRepository, errorMapper, schedulerProvider.getIoScheduler())

    /**
     * Storage classes receive Gson alongside the Context, using the same Gson binding that
     * PreferencesModule injects.
     */
    @Provides
    @Singleton
    fun provideProductDetailStorage(context: Context, gson: Gson): ProductDetailStorage {
        return ProductDetailStorage(context, gson)
    }

    @Provides
    @Singleton
    fun provideProductListStorage(context: Context, gson: Gson): ProductListStorage {
        return ProductListStorage(context, gson)
    }

    /**
     * In the product list chain, ProductListStorage is wrapped by ProductListCache, which
     * ProductListRepository pairs with RemoteProductDataSource below.
     */
    @Provides
    @Singleton
    fun provideLocalProductListDataSource(productListStorage: ProductListStorage): ProductListCache {
        return ProductListCache(productListStorage)
    }

    /**
     * Bound under its concrete type, and within this module only ProductListRepository consumes
     * it.
     */
    @Provides
    @Singleton
    fun provideRemoteProductListDataSource(productEndpoint: ProductListApi): RemoteProductDataSource {
        return RemoteProductDataSource(productEndpoint)
    }

    /**
     * Takes the cache first and the remote source second, matching the constructor's positional
     * order.
     */
    @Provides
    @Singleton
    fun provideProductListRepository(
        localProductListDataSource: ProductListCache,
        remoteProductDataSource: RemoteProductDataSource
    ): ProductListRepository {
        return ProductListRepository(localProductListDataSource, remoteProductDataSource)
    }

    /**
     * apiKey is a plain String binding, distinct from ValueStore<String>, and it must be bound in
     * the component or the graph fails to compile.
     */
    @Provides
    @Singleton
    fun provideApiKeyRepository(
        endpoint: DirectionsApi,
        apiKey: String
    ): ApiKeyRepository {
        return ApiKeyRepository(endpoint, apiKey)
    }

    /**
     * Shares the singleton ContentApi and ApiErrorMapper with ExploreRepository.
     */
    @Provides
    @Singleton
    fun provideCategoryRepository(categoryEndpoint: ContentApi, errorMapper: ApiErrorMapper): CategoryRepository {
        return CategoryRepository(categoryEndpoint, errorMapper)
    }

    /**
     * Although the method is named for category products, it returns ExploreRepository, which uses
     * both the content API and the product list API with the shared ApiErrorMapper.
     */
    @Provides
    @Singleton
    fun provideCategoryProductRepository(
        categoryEndpoint: ContentApi,
        errorMapper: ApiErrorMapper,
        productEndpoint: ProductListApi
    ): ExploreRepository {
        return ExploreRepository(
            categoryEndpoint = categoryEndpoint,
            errorMapper = errorMapper,
            productEndpoint = productEndpoint
        )
    }

    /**
     * ProductDetailErrorMapper is built here and consumed by RemoteProductDetailDataSource.
     */
    @Provides
    @Singleton
    fun provideProductDetailErrorMapper(networkStateObserver: NetworkStateMonitor): ProductDetailErrorMapper {
        return ProductDetailErrorMapper(networkStateObserver)
    }

    /**
     * The product detail chain mirrors the list chain: storage, then the local data source, then
     * the repository paired with the remote source.
     */
    @Provides
    @Singleton
    fun provideLocalProductDetailDataSource(productDetailStorage: ProductDetailStorage): LocalProductDetailDataSource {
        return LocalProductDetailDataSource(productDetailStorage)
    }

    /**
     * Unlike the product list remote source, this one is given its own error mapper,
     * ProductDetailErrorMapper.
     */
    @Provides
    @Singleton
    fun provideRemoteProductDetailDataSource(
        productEndpoint: ProductDetailApi,
        errorMapper: ProductDetailErrorMapper
    ): RemoteProductDetailDataSource {
        return RemoteProductDetailDataSource(productEndpoint, errorMapper)
    }

    /**
     * Takes the local source first and the remote source second, as the constructor expects.
     */
    @Provides
    @Singleton
    fun provideProductDetailRepository(
        localProductDetailDataSource: LocalProductDetailDataSource,
        remoteProductDataSource: RemoteProductDetailDataSource
    ): ProductDetailRepository {
        return ProductDetailRepository(localProductDetailDataSource, remoteProductDataSource)
    }

    /**
     * Combines the injected SharedPreferences with the singleton KeystoreCipher from
     * provideStorageCryptographyManager, and both must be bound for the graph to build.
     */
    @Provides
    @Singleton
    fun provideAuthenticationTokenRepository(
        sharedPreferences: SharedPreferences,
        storageCryptographyManager: KeystoreCipher
    ): AuthenticationTokenRepository {
        return AuthenticationTokenRepository(sharedPreferences, storageCryptographyManager)
    }

    /**
     * Returned as the SettingsStore interface, which is the type every other provider here
     * injects. The module's flavor is passed as the fourth, positional argument after three named
     * ones.
     */
    @Singleton
    @Provides
    fun provideSettingsRepository(
        preferences: ValueStore<SettingsDto>,
        appSettingsPreferences: ValueStore<AppSettings>,
        settingsDataMapper: SettingsMapper
    ): SettingsStore {

        return SettingsRepository(
            settingsPreferences = preferences,
            appSettingsPreferences = appSettingsPreferences,
            mapper = settingsDataMapper,
            flavor
        )
    }

    /**
     * Only hybrisClientId is read from ApiSpec, and the same client id also goes to
     * RegisterRepository.
     */
    @Singleton
    @Provides
    fun provideAuthenticationRepository(
        nlApiSpec: ApiSpec,
        exceptionMapper: AuthenticationErrorMapper,
        settingsRepository: SettingsStore,
        authTokenEndpoint: AuthenticationApi
    ): AuthenticationRepository {
        return AuthenticationRepository(
            clientId = nlApiSpec.hybrisClientId,
            errorMapper = exceptionMapper,
            authTokenEndpoint = authTokenEndpoint,
            settingsRepository = settingsRepository
        )
    }

    /**
     * Shares SettingsStore and hybrisClientId with the authentication repository but maps errors
     * with RegisterErrorMapper.
     */
    @Singleton
    @Provides
    fun provideRegisterRepository(
        registerEndpoint: UserRegistrationEndpoint,
        settingsRepository: SettingsStore,
        nlApiSpec: ApiSpec,
        registerErrorMapper: RegisterErrorMapper
    ): RegisterRepository {
        return RegisterRepository(
            registerEndpoint = registerEndpoint,
            settingsRepository = settingsRepository,
            clientId = nlApiSpec.hybrisClientId,
            registerExceptionMapper = registerErrorMapper
        )
    }

    /**
     * Takes ConnectivityMonitor rather than NetworkStateMonitor and receives no scheduler from
     * this module.
     */
    @Singleton
    @Provides
    fun provideUserRepository(
        service: UserApi,
        networkStateProvider: ConnectivityMonitor,
        mapper: UserDataMapper,
        exceptionMapper: HeaderErrorMapper
    ): UserDetailsRepository {
        return UserDetailsRepository(
            service = service,
            networkStateProvider = networkStateProvider,
            mapper = mapper,
            exceptionMapper = exceptionMapper
        )
    }

    /**
     * Error mapping and IO scheduling follow the same pattern as the bag and promo code
     * repositories.
     */
    @Singleton
    @Provides
    fun provideCountriesRepository(
        countriesEndpoint: CountriesApi,
        errorMapper: CountriesErrorMapper,
        schedulerProvider: SchedulerProvider
    ): CountriesRepository {
        return CountriesRepository(countriesEndpoint, errorMapper, schedulerProvider.getIoScheduler())
    }

    /**
     * Named arguments make the ioScheduler argument explicit, and the store finder also reads the
     * shared SettingsStore.
     */
    @Singleton
    @Provides
    fun provideStoreFinderRepository(
        storeFinderEndpoint: StoreFinderApi,
        errorMapper: StoreFinderErrorMapper,
        settingsRepository: SettingsStore,
        schedulerProvider: SchedulerProvider
    ): StoreFinderRepository {
        return StoreFinderRepository(
            storeFinderEndpoint = storeFinderEndpoint,
            errorMapper = errorMapper,
            settingsRepository = settingsRepository,
            ioScheduler = schedulerProvider.getIoScheduler()
        )
    }

    /**
     * This is a no-argument singleton, so AuthenticationTokenRepository always gets this one
     * KeystoreCipher instance.
     */
    @Singleton
    @Provides
    fun provideStorageCryptographyManager(): KeystoreCipher {
        return KeystoreCipher()
    }

    /**
     * Each error mapper from here down is built only from NetworkStateMonitor and kept as one
     * instance per component, so repositories that use the same mapper type share one instance.
     */
    @Singleton
    @Provides
    fun provideAuthenticationErrorMapper(networkStateObserver: NetworkStateMonitor): AuthenticationErrorMapper {
        return AuthenticationErrorMapper(networkStateObserver)
    }

    @Singleton
    @Provides
    fun provideStoreFinderErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): StoreFinderErrorMapper {
        return StoreFinderErrorMapper(networkStateObserver)
    }

    /**
     * Despite this method's name, the ApiErrorMapper built here is the one injected into both
     * CategoryRepository and ExploreRepository.
     */
    @Singleton
    @Provides
    fun provideCategoryErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): ApiErrorMapper {
        return ApiErrorMapper(networkStateObserver)
    }

    @Singleton
    @Provides
    fun provideCountriesErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): CountriesErrorMapper {
        return CountriesErrorMapper(networkStateObserver)
    }

    @Singleton
    @Provides
    fun provideRegisterErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): RegisterErrorMapper {
        return RegisterErrorMapper(networkStateObserver)
    }

    /**
     * HeaderErrorMapper is what UserDetailsRepository receives as its exceptionMapper.
     */
    @Singleton
    @Provides
    fun provideUserErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): HeaderErrorMapper {
        return HeaderErrorMapper(networkStateObserver)
    }

    /**
     * HeaderExceptionMapper comes from the forgotpassword package but is bound here in the same
     * way as the other mappers.
     */
    @Singleton
    @Provides
    fun provideCommonErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): HeaderExceptionMapper {
        return HeaderExceptionMapper(networkStateObserver)
    }

    @Singleton
    @Provides
    fun provideNativeBagErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): NativeBagErrorMapper {
        return NativeBagErrorMapper(networkStateObserver)
    }

    @Singleton
    @Provides
    fun providePromoCodeErrorMapper(
        networkStateObserver: NetworkStateMonitor
    ): PromoCodeErrorMapper {
        return PromoCodeErrorMapper(networkStateObserver)
    }

    /**
     * The ErrorMapper built here is the saved-items mapper injected into SavedItemsRepository.
     */
    @Singleton
    @Provides
    fun provideSavedItemsErrorMapper(networkStateObserver: NetworkStateMonitor): ErrorMapper {
        return ErrorMapper(networkStateObserver)
    }

    /**
     * Passes the application context, so the singleton holds an app-lifetime context whatever
     * Context the graph binds.
     */
    @Singleton
    @Provides
    fun provideTaggStarUrlProvider(context: Context): TaggStarUrlProvider {
        return TaggStarUrlProvider(context.applicationContext)
    }

    /**
     * Uses ValueStore<TaggStarSessionDto> from PreferencesModule together with the URL provider,
     * the product visit endpoint and the IO scheduler.
     */
    @Singleton
    @Provides
    fun provideTaggStarRepository(
        taggStarUrlProvider: TaggStarUrlProvider,
        taggStarEndpoint: ProductVisitEndpoint,
        preferences: ValueStore<TaggStarSessionDto>,
        schedulerProvider: SchedulerProvider
    ): TaggStarRepository {
        return TaggStarRepository(taggStarUrlProvider, taggStarEndpoint, preferences, schedulerProvider.getIoScheduler())
    }
}
