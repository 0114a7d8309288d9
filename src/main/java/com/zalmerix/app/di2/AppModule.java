/*
 * Wires the networking graph for Dagger: a default Gson, a client identity, a refresh-token
 * manager, one OkHttpClient and two Retrofit instances from which each API interface is created.
 * The chain runs one way: the token-named AuthenticationApi has its own bare client,
 * RefreshTokenManager is built on it, and the main OkHttpClient takes that manager for its header
 * interceptor and authenticator, so both Retrofit instances and every API sit downstream of it. No
 * provider has a scope, so Dagger runs a provider again for each request of its type. A static
 * helper clears Glide's memory cache on the main thread.
 */
package com.zalmerix.app.di2;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.zalmerix.analytics.AnalyticsManager;
import com.zalmerix.domain.settings.SettingsStore;
import com.zalmerix.external.CommonConstants;
import com.zalmerix.external.api.ApiSpec;
import com.zalmerix.external.api.AuthHeadersInterceptor;
import com.zalmerix.external.api.AuthenticationApi;
import com.zalmerix.external.api.BagApi;
import com.zalmerix.external.api.ContentApi;
import com.zalmerix.external.api.CountriesApi;
import com.zalmerix.external.api.CouponApi;
import com.zalmerix.external.api.DirectionsApi;
import com.zalmerix.external.api.ForgotPasswordApi;
import com.zalmerix.external.api.LocaleInterceptor;
import com.zalmerix.external.api.ProductDetailApi;
import com.zalmerix.external.api.ProductListApi;
import com.zalmerix.external.api.ProductVisitEndpoint;
import com.zalmerix.external.api.RefreshTokenManager;
import com.zalmerix.external.api.SavedItemsEndpoint;
import com.zalmerix.external.api.StoreFinderApi;
import com.zalmerix.external.api.StoreStockApi;
import com.zalmerix.external.api.TokenAuthenticator;
import com.zalmerix.external.api.UserAgentInfo;
import com.zalmerix.external.api.UserAgentInterceptor;
import com.zalmerix.external.api.UserApi;
import com.zalmerix.external.api.UserRegistrationEndpoint;
import com.zalmerix.external.api.adapter.ErrorHandlingCallAdapterFactory;
import com.zalmerix.external.repository.authentication.AuthenticationTokenRepository;

import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Module providing dependencies for communication with remote APIs.
 */
@Module
public class AppModule {

    /**
     * Create {@link retrofit2.Retrofit} for the Google Maps API.
     */
    @Provides
    @Named("maps")
    Retrofit provideMapsRetrofit(OkHttpClient client, Gson gson) {
        // Takes the same OkHttpClient binding as the main Retrofit, so maps calls also pass the
        // auth, user-agent and locale interceptors and the token authenticator, but they get no
        // error-handling call adapter. Retrofit rejects a base URL whose path does not end in a
        // slash, so any value used here must end in one.
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                // A run here points the setting maps.baseUrl at the stand-in server.
                .baseUrl(System.getProperty("maps.baseUrl", "https://maps.googleapis.com/"))
                .build();
    }

    /**
     * Create Retrofit from the passed parameters
     */
    @Provides
    Retrofit provideRetrofit(OkHttpClient client, Gson gson, ApiSpec clientConfig) {
        // Retrofit uses the first call adapter factory that accepts a method's return type, so the
        // RxJava factory, which subscribes calls on Schedulers.io(), claims Rx return types before
        // ErrorHandlingCallAdapterFactory is asked.
        return new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addCallAdapterFactory(new ErrorHandlingCallAdapterFactory())
                .baseUrl(clientConfig.getBaseUrl())
                .build();
    }

    /**
     * Authentication service on its own client that only has a logging interceptor.
     */
    @Provides
    @Named("token")
    AuthenticationApi provideLoggingConfiguredService(ApiSpec clientConfig) {
        // With NONE the interceptor passes traffic through without logging anything; this local
        // sets the level for token calls only.
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(level);
        // A separate client without the main interceptors or authenticator: the main OkHttpClient
        // needs RefreshTokenManager, which needs this API, so building it from the main Retrofit
        // would form a dependency cycle that Dagger rejects.
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(logging).build();

        // Uses Gson's default converter rather than the injected Gson, and adds no call adapters,
        // so only return types Retrofit handles on its own work through this instance.
        return new Retrofit.Builder()
                .baseUrl(clientConfig.getBaseUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(AuthenticationApi.class);
    }

    @Provides
    RefreshTokenManager provideAuthSession(@Named("token") AuthenticationApi configuredService, AuthenticationTokenRepository tokenRepository, ApiSpec clientConfig) {
        // Joins id and secret with a colon and applies no encoding: id "app" and secret "s3" give
        // "app:s3". A null part becomes the text null rather than failing.
        String basicAuthHeaderValue = clientConfig.getClientId() + ":" + clientConfig.getClientSecret();
        return new RefreshTokenManager(configuredService, tokenRepository, clientConfig, basicAuthHeaderValue);
    }

    /**
     * Create OkHttpClient for all client
     */
    @Provides
    OkHttpClient provideHttpClient(
            RefreshTokenManager authSession, SettingsStore domainConfig, AuthenticationTokenRepository tokenRepository,
            AnalyticsManager errorHandler, UserAgentInfo clientInfo) {
        // Application interceptors run in the order they were added: AuthHeadersInterceptor, then
        // UserAgentInterceptor, then LocaleInterceptor, even though the authenticator is set
        // between them. OkHttp consults TokenAuthenticator on a 401 response and retries with any
        // request it returns. getAuthHeaderValue() is read once, when the client is built.
        return new OkHttpClient.Builder()
                .addInterceptor(new AuthHeadersInterceptor(tokenRepository, authSession.getAuthHeaderValue()))
                .addInterceptor(new UserAgentInterceptor(clientInfo))
                .authenticator(new TokenAuthenticator(authSession, errorHandler))
                .addInterceptor(new LocaleInterceptor(domainConfig))
                .connectTimeout(CommonConstants.TIMEOUT_VALUE, TimeUnit.SECONDS)
                .readTimeout(CommonConstants.TIMEOUT_VALUE, TimeUnit.SECONDS)
                .writeTimeout(CommonConstants.TIMEOUT_VALUE, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The identity consists of two fixed literals, then the package name, the OS release string
     * and the device SDK level, passed in constructor order.
     */
    @Provides
    UserAgentInfo provideClientInfo(Context context) {
        return new UserAgentInfo(
                "5.30.0",
                6324,
                context.getPackageName(),
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT);
    }

    /**
     * Create the Gson instance used for API calls
     */
    @Provides
    Gson provideGson() {
        // No options are set, so this acts as a default Gson; both Retrofit instances are given
        // it.
        return new GsonBuilder().create();
    }

    /**
     * This provider and the ones below, except DirectionsApi, create proxies from the unqualified
     * main Retrofit.
     */
    @Provides
    UserApi provideUserApi(Retrofit retrofit) {
        return retrofit.create(UserApi.class);
    }

    @Provides
    ProductListApi provideProductListApi(Retrofit retrofit) {
        return retrofit.create(ProductListApi.class);
    }

    /**
     * This binding is distinct from the token-named one: it is built on the main Retrofit, so its
     * calls carry the main client's headers and 401 handling.
     */
    @Provides
    AuthenticationApi provideConfiguredService(Retrofit client) {
        return client.create(AuthenticationApi.class);
    }

    @Provides
    StoreStockApi provideStoreStockApi(Retrofit retrofit) {
        return retrofit.create(StoreStockApi.class);
    }

    @Provides
    UserRegistrationEndpoint provideUserRegistrationEndpoint(Retrofit retrofit) {
        return retrofit.create(UserRegistrationEndpoint.class);
    }

    @Provides
    ProductDetailApi provideProductDetailApi(Retrofit retrofit) {
        return retrofit.create(ProductDetailApi.class);
    }

    @Provides
    CountriesApi provideCountriesApi(Retrofit retrofit) {
        return retrofit.create(CountriesApi.class);
    }

    @Provides
    ForgotPasswordApi provideForgotPasswordApi(Retrofit retrofit) {
        return retrofit.create(ForgotPasswordApi.class);
    }

    @Provides
    SavedItemsEndpoint provideSavedItemsEndpoint(Retrofit retrofit) {
        return retrofit.create(SavedItemsEndpoint.class);
    }

    @Provides
    ContentApi provideContentApi(Retrofit retrofit) {
        return retrofit.create(ContentApi.class);
    }

    @Provides
    BagApi provideBagApi(Retrofit retrofit) {
        return retrofit.create(BagApi.class);
    }

    @Provides
    StoreFinderApi provideStoreFinderApi(Retrofit retrofit) {
        return retrofit.create(StoreFinderApi.class);
    }

    @Provides
    CouponApi provideCouponApi(Retrofit retrofit) {
        return retrofit.create(CouponApi.class);
    }

    @Provides
    ProductVisitEndpoint provideProductVisitEndpoint(Retrofit retrofit) {
        return retrofit.create(ProductVisitEndpoint.class);
    }

    /**
     * Uses the maps-qualified Retrofit, so direction calls go to the maps base URL.
     */
    @Provides
    DirectionsApi provideDirectionsApi(@Named("maps") Retrofit retrofit) {
        return retrofit.create(DirectionsApi.class);
    }

    public static void clearGlideMemoryInBackground(final Context context) {
        // The computation hop only posts work; the clearing itself runs on the main thread.
        io.reactivex.Completable.fromRunnable(() -> clearGlideMemory(context))
                .subscribeOn(Schedulers.computation())
                .subscribe();
    }

    private static void clearGlideMemory(Context context) {
        // Glide requires clearMemory on the main thread, so the call is posted to the main Looper,
        // and the context stays reachable until it runs.
        new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
    }
}
