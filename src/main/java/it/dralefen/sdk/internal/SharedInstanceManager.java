/*
 * Holds the SDK's process-wide objects, made once by init from the application context and
 * returned afterwards by getInstance. The constructor wires preferences, fingerprint, labs flags,
 * the analytics reporter and search history together. open then fetches the client config on a
 * single background thread and, on success, builds and publishes the DralefenContext. isOpen needs
 * both that context and a loaded config, and createSession and removeUserData do nothing useful
 * until open has succeeded. Every completion handler is posted to the main thread.
 */
package it.dralefen.sdk.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import it.dralefen.sdk.DralefenCompletionHandler;
import it.dralefen.sdk.DralefenLensSettings;
import it.dralefen.sdk.DralefenScanner;
import it.dralefen.sdk.DralefenServerConfig;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.exception.lens.DralefenScannerUnsupportedException;
import it.dralefen.sdk.internal.analytics.AnalyticsDatabaseManager;
import it.dralefen.sdk.internal.analytics.AnalyticsEventPublisher;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.Config;
import it.dralefen.sdk.internal.config.ConfigDeserializer;
import it.dralefen.sdk.internal.config.ConfigHelper;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.config.network.DralefenConfigNetworkDescriptor;
import it.dralefen.sdk.internal.lens.DetectorFactory;
import it.dralefen.sdk.internal.modules.BaseInjectionModule;
import it.dralefen.sdk.internal.util.Logging;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared parts, made once per process: config, preferences, analytics, search history,
 * and the opening of the SDK and its sessions.
 */
public class SharedInstanceManager {

    /**
     * Set once, under the class lock, by init; getInstance returns null before the first init.
     */
    private static SharedInstanceManager instance;

    private final Context context;
    private final ConfigManager configManager = new ConfigManager();
    private final ConfigHelper configHelper = new ConfigHelper(configManager);
    private final DralefenUserPreferences userPreferences;
    private final FingerprintManager fingerprintManager;
    private final LabsManager labsManager;
    private final EventReporter eventReporter;
    private final DralefenSearchHistoryManager searchHistoryManager;
    /**
     * One thread serves both open and removeUserData, so their network calls run in submission
     * order and never in parallel.
     */
    private final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posts handler callbacks to the UI thread, whichever thread finished the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until open succeeds; it is set from the network thread and read by isOpen,
     * createSession and removeUserData.
     */
    private DralefenContext dralefenContext;

    private SharedInstanceManager(Context context) {
        // Only the application context is kept, so an Activity passed to init is not held for the
        // life of the process.
        this.context = context.getApplicationContext();
        this.userPreferences = new DralefenUserPreferencesImpl(this.context);
        // The launch count rises once per created instance, and init creates at most one instance
        // per process.
        this.userPreferences.incrementAppLaunchCount();
        this.fingerprintManager = new FingerprintManager(userPreferences);
        this.labsManager = new LabsManager(PreferenceManager.getDefaultSharedPreferences(this.context));
        // Analytics gets its own single thread, separate from networkExecutor, so its work does
        // not queue behind open or removeUserData.
        Executor analyticsExecutor = Executors.newSingleThreadExecutor();
        this.eventReporter = new EventReporter(this.context, configManager, new AnalyticsDatabaseManager(this.context),
                new AnalyticsEventPublisher(new DynamicEndpointNetworkDescriptor(), configManager),
                userPreferences, fingerprintManager, labsManager, analyticsExecutor);
        this.searchHistoryManager = new DralefenSearchHistoryManagerFactory().create(this.context);
        // Gives the shared theme the application resources so that theme values can be looked up
        // from them.
        DralefenThemeImpl.getInstance().setResources(this.context.getResources());
    }

    /**
     * The first call creates the instance, and later calls ignore their context and return that
     * same instance. Because the method is synchronized, two threads calling it together still
     * create only one instance.
     */
    public static synchronized SharedInstanceManager init(Context context) {
        if (instance == null) {
            instance = new SharedInstanceManager(context);
        }
        return instance;
    }

    public static synchronized SharedInstanceManager getInstance() {
        return instance;
    }

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public DralefenUserPreferences getUserPreferences() {
        return userPreferences;
    }

    public DralefenSearchHistoryManager getSearchHistoryManager() {
        return searchHistoryManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public boolean isOpen() {
        return dralefenContext != null && configManager.getConfig() != null;
    }

    /**
     * Fetches the client config from the server and, once it is read, makes the SDK's context. The
     * server is the one set in DralefenDebugServerConfigHelper, else the one that the system
     * property names. The handler is called on the main thread.
     */
    public void open(final String accountId, final String apiKey, final String apiSecret, final DralefenCompletionHandler handler) {
        // A debug server config takes priority; the system property is read only when no debug
        // config was set.
        DralefenServerConfig serverConfig = DralefenDebugServerConfigHelper.getInstance().getServerConfig();
        if (serverConfig == null) {
            serverConfig = DralefenServerConfig.fromSystemProperty();
        }
        // Fails at once, without touching the network, when no server is known or the account id
        // is null; apiKey and apiSecret are not checked here.
        if (serverConfig == null || accountId == null) {
            complete(handler, new DralefenError(DralefenErrorType.UNKNOWN, "no Dralefen server or account is set"));
            return;
        }
        final DralefenServerConfig server = serverConfig;
        networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DralefenError error = null;
                try {
                    DralefenConfigNetworkDescriptor descriptor = new DralefenConfigNetworkDescriptor(server, accountId, null, apiKey, apiSecret);
                    NetworkResponse<Config> response = descriptor.get(descriptor.getConfigUrl(), new ConfigDeserializer());
                    // A non-2xx status or a null body is reported with the status, e.g. a 404
                    // gives "config request failed with status 404", and nothing is opened.
                    if (!response.isSuccess() || response.getBody() == null) {
                        error = new DralefenError(DralefenErrorType.UNKNOWN, "config request failed with status " + response.getStatusCode());
                    } else {
                        // The module binds the shared ConfigManager and the chosen server,
                        // together with new detector, local detection results and feedback client
                        // objects, for the injector to hand to the new context.
                        BaseInjectionModule module = new BaseInjectionModule()
                                .provide(ConfigManager.class, configManager)
                                .provide(DralefenServerConfig.class, server)
                                .provide(DetectorFactory.class, new DetectorFactory(context, configManager, new CatalogSynchronizer()))
                                .provide(DralefenLocalDetectionResultsManager.class, new DralefenLocalDetectionResultsManager())
                                .provide(DralefenUserFeedbackNetworkClient.class, new DralefenUserFeedbackNetworkClient(configManager, server));
                        DralefenContext dralefenContext = new DralefenContext(module);
                        dralefenContext.getInjector().inject(dralefenContext);
                        // The context is injected and then given the server, the credentials and
                        // the fetched config. Only after all of that is it stored through
                        // setShared and in the field that isOpen checks. If any of these steps
                        // throws, the catch below leaves the field unset.
                        dralefenContext.initialize(server);
                        dralefenContext.initClientCredentials(accountId, apiKey, null);
                        dralefenContext.initClientConfig(response.getBody());
                        DralefenContext.setShared(dralefenContext);
                        SharedInstanceManager.this.dralefenContext = dralefenContext;
                    }
                } catch (Exception e) {
                    // Any exception, whether from the network call or from setting up the context,
                    // is logged under the initialization tag and becomes an UNKNOWN error that
                    // carries the cause.
                    Logging.getInstance().e(LogTag.INITIALIZATION, "open", e);
                    error = new DralefenError(DralefenErrorType.UNKNOWN, "config request failed", e);
                }
                // Runs on both paths, with a null error on success.
                complete(handler, error);
            }
        });
    }

    /** A new session over the opened SDK; null while it is not open. */
    public DralefenSession createSession() {
        // Without both the context and a config there is nothing to build a session on, so the
        // method returns null rather than an error.
        if (!isOpen()) {
            return null;
        }
        // Each call makes an independent session that shares the process-wide config, fingerprint
        // and event reporter; its scanners come from UNSUPPORTED_SCANNERS.
        return new DralefenSessionImpl(context, dralefenContext, configManager, configHelper, UNSUPPORTED_SCANNERS,
                fingerprintManager, eventReporter, null);
    }

    /**
     * Deletes what the server holds about this user, then this device's history, analytics queue
     * and fingerprint. The handler is called on the main thread.
     */
    public void removeUserData(final DralefenCompletionHandler handler) {
        // The server comes from the opened context, so data can only be removed after a successful
        // open.
        final DralefenServerConfig server = dralefenContext != null ? dralefenContext.serverConfig : null;
        if (server == null) {
            complete(handler, new DralefenError(DralefenErrorType.UNKNOWN, "Dralefen is not open"));
            return;
        }
        networkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DralefenError error = null;
                try {
                    UserDataNetworkDescriptor descriptor = new UserDataNetworkDescriptor(configManager, server);
                    // The user is identified by this device's fingerprint, which is read on the
                    // network thread before it is cleared below.
                    NetworkResponse<Object> response = descriptor.delete(descriptor.getUserDataUrl(fingerprintManager.getFingerprint()), null);
                    if (!response.isSuccess()) {
                        error = new DralefenError(DralefenErrorType.UNKNOWN, "data removal failed with status " + response.getStatusCode());
                    }
                } catch (Exception e) {
                    error = new DralefenError(DralefenErrorType.UNKNOWN, "data removal failed", e);
                }
                // Local data is wiped only when the server delete succeeded; a failed request
                // leaves the history, queued events and fingerprint in place.
                if (error == null) {
                    searchHistoryManager.clearHistory();
                    eventReporter.clear();
                    userPreferences.clearFingerprint();
                }
                complete(handler, error);
            }
        });
    }

    private void complete(final DralefenCompletionHandler handler, final DralefenError error) {
        // A null handler is allowed, and the result is then dropped.
        if (handler == null) {
            return;
        }
        // Because the handler is always posted, even when this runs on the main thread, it runs
        // after the caller's open or removeUserData call has returned, including for the early
        // failures.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onCompletion(error);
            }
        });
    }

    /** The camera lenses are not in this build yet: every scanner request is refused. */
    private static final DralefenScannerFactory UNSUPPORTED_SCANNERS = new DralefenScannerFactory() {
        @Override
        public DralefenScanner create(DralefenSessionInternal session, android.hardware.Camera camera, Context context,
                                      DralefenLensSettings settings, String lensId) throws DralefenScannerUnsupportedException {
            throw new DralefenScannerUnsupportedException("camera lenses are not available");
        }
    };
}
