/*
 * Tracks one search session: its listeners, the search tasks it has created and not yet finished,
 * default search parameters and an optional delegate. startSearchTask maps a workflow name to an
 * id, and createSearchTask turns that id into an endpoint and wires a PendingSearch, a web-socket
 * workflow runner and a task object together before the task is started. The
 * startSearchTask(DralefenSearchTask) and finishSearchTask hooks, plus detection forwarding, pass
 * events on to listeners. Each of those fan-outs copies the listener set under the map's lock and
 * calls out after releasing it. createScanner checks the lens against the config and reports
 * success or failure to the event reporter. Invalidation, through invalidate() or the close
 * broadcast, runs once: it cancels tasks, unregisters the receiver and drops listeners and
 * delegate.
 */
package it.dralefen.sdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;

import it.dralefen.sdk.DralefenDetectionDescriptor;
import it.dralefen.sdk.DralefenLensSettings;
import it.dralefen.sdk.DralefenScanner;
import it.dralefen.sdk.DralefenSearchParameters;
import it.dralefen.sdk.DralefenSearchRequest;
import it.dralefen.sdk.DralefenSearchTask;
import it.dralefen.sdk.DralefenSearchTaskListener;
import it.dralefen.sdk.DralefenSessionDelegate;
import it.dralefen.sdk.DralefenSessionListener;
import it.dralefen.sdk.exception.lens.DralefenInvalidLensException;
import it.dralefen.sdk.exception.lens.DralefenLensException;
import it.dralefen.sdk.exception.lens.DralefenScannerUnsupportedException;
import it.dralefen.sdk.exception.session.DralefenInvalidSessionException;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigHelper;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.util.Logging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DralefenSessionImpl implements DralefenSessionInternal {

    private final String id;
    private final Context context;
    private final FingerprintManager fingerprintManager;

    /**
     * Lets any code in the app close this session by sending the ACTION_CLOSE broadcast. Other
     * actions are ignored, and repeat broadcasts do nothing because invalidateInternal returns
     * early once the session is invalidated.
     */
    final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if ("it.dralefen.sdk.internal.DralefenSessionImpl.ACTION_CLOSE".equals(action)) {
                invalidateInternal();
            }
        }
    };

    /**
     * Used as a set: only the keys matter, and every value is true. The map is also the lock
     * object for listener access, and HashMap accepts a null key, which the fan-out loops skip.
     */
    HashMap<DralefenSessionListener, Boolean> listeners;
    /**
     * Entries are added in createSearchTask and never removed in this class, so a given request
     * object can be queued at most once per session.
     */
    HashMap<DralefenSearchRequest, Boolean> queuedRequests;

    /**
     * Holds tasks from creation until finishSearchTask removes them. The set is also the lock
     * object for every access to it.
     */
    Set<DralefenSearchTask> searchTasks;
    DralefenSearchParameters defaultSearchParameters;

    private DralefenSessionDelegate delegate;

    /**
     * Set once by invalidateInternal and never reset here; startSearchTask, createSearchTask and
     * isConfigReady all check it.
     */
    boolean invalidated;

    private final DralefenContext dralefenContext;
    private final ConfigManager configManager;
    private final ConfigHelper configHelper;

    private final EventReporter eventReporter;

    private final DralefenScannerFactory dralefenScannerFactory;

    DralefenSessionImpl(Context context,
                     DralefenContext dralefenContext,
                     ConfigManager configManager,
                     ConfigHelper configHelper,
                     DralefenScannerFactory dralefenScannerFactory,
                     FingerprintManager fingerprintManager,
                     EventReporter eventReporter,
                     DralefenSearchParameters defaultSearchParams)
    {
        // These asserts only run when JVM assertions are enabled. defaultSearchParams is not
        // checked, so it may be null and is returned as-is by getDefaultSearchParameters.
        assert context != null;
        assert dralefenContext != null;
        assert configHelper != null;
        assert configManager != null;
        assert eventReporter != null;
        assert fingerprintManager != null;
        assert dralefenScannerFactory != null;

        this.dralefenContext = dralefenContext;
        this.configHelper = configHelper;
        this.configManager = configManager;
        this.eventReporter = eventReporter;
        this.dralefenScannerFactory = dralefenScannerFactory;
        this.fingerprintManager = fingerprintManager;
        this.defaultSearchParameters = defaultSearchParams;
        // Keeps the application context rather than the caller's, so the receiver registration is
        // tied to the app and not to an activity or service that may end first.
        this.context = context.getApplicationContext();

        // register receiver for the session close broadcast, on the same context it is unregistered from
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must say whether it is exported.
            // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from closing the session.
            this.context.registerReceiver(closeReceiver, new IntentFilter("it.dralefen.sdk.internal.DralefenSessionImpl.ACTION_CLOSE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(closeReceiver, new IntentFilter("it.dralefen.sdk.internal.DralefenSessionImpl.ACTION_CLOSE"));
        }

        // initialize internal access to queued search requests and in-progress searches
        this.listeners = new HashMap<>(2);
        // These sizes are only initial capacities; both collections grow as needed.
        this.searchTasks = new HashSet<>(10);
        // Each session gets a fresh random UUID, which getId returns.
        this.id = UUID.randomUUID().toString();
        this.queuedRequests = new HashMap<>();
    }

    /**
     * False after invalidation or while the config manager has no config yet. isLensSupported
     * relies on this to make getConfig() non-null before it reads lens specs.
     */
    private boolean isConfigReady() {
        assert configManager != null;
        return !invalidated && configManager.getConfig() != null;
    }

    // MARK: DralefenSession

    // does not start the search task
    DralefenSearchTaskInternal createSearchTask(DralefenSearchRequest searchRequest, String workflowId) {
        // Returns null in three cases: the request object was queued before, the session is
        // invalidated, or the workflow id maps to a null or empty endpoint. Otherwise the new task
        // is registered in searchTasks and returned unstarted.
        assert searchRequest != null;
        assert workflowId != null;
        DralefenSearchTaskImpl searchTask = null;
        if (queuedRequests.containsKey(searchRequest)) {
            Logging.getInstance().e("Dralefen", "search request has already been queued");
            return null;
        }

        // The request is recorded before the invalidation and endpoint checks, so even a request
        // that produced no task counts as queued, and a later call with it returns null.
        queuedRequests.put(searchRequest, true);
        if (!invalidated) {
            String endpoint = configHelper.getWorkflowEndpointFromWorkflowId(workflowId);
            if (!TextUtils.isEmpty(endpoint)) {
                PendingSearch pendingSearch = PendingSearch.create(searchRequest);
                DralefenWebSocketWorkflowTask runner = new DralefenWebSocketWorkflowTask(configManager, fingerprintManager, eventReporter, pendingSearch, endpoint);
                searchTask = new DralefenSearchTaskImpl(pendingSearch, runner, this, eventReporter);
                // Registering here, before the caller starts the task, makes it visible to
                // getSearchTaskById and cancelAllSearchTasks from the moment it exists.
                addSearchTask(searchTask);
            }
        }

        return searchTask;
    }

    @Override
    public void addListener(DralefenSessionListener listener) {
        // Adding the same listener twice only overwrites its entry, so it is still notified once
        // per event.
        synchronized (listeners) {
            listeners.put(listener, true);
        }
    }

    @Override
    public void cancelAllSearchTasks() {
        Set<DralefenSearchTask> clone;
        synchronized (searchTasks) {
            // Cancelling a copy lets each cancel() run without holding the lock, and the loop is
            // unaffected if the set changes meanwhile.
            clone = new HashSet<>(searchTasks);
        }
        for (DralefenSearchTask searchTask : clone) {
            searchTask.cancel();
        }
    }

    @Override
    public DralefenScanner createScanner(Context context, Camera camera, String lensId) throws DralefenLensException {
        // Same as the four-argument overload, using a default DralefenLensSettings.
        return createScanner(context, camera, lensId, new DralefenLensSettings());
    }

    @Override
    public void finishSearchTask(DralefenSearchTask searchTask) {
        assert searchTask.getSession() == this;
        Set<DralefenSessionListener> clone;
        synchronized (listeners) {
            // Snapshot under the lock, so a listener that adds or removes listeners inside its
            // callback does not disturb this loop.
            clone = new HashSet<>(listeners.keySet());
        }
        for (DralefenSessionListener listener : clone) {
            if (listener == null) {
                continue;
            }
            listener.onSessionDidFinishSearchTask(this, searchTask);
        }
        // Removal comes after the callbacks, so while onSessionDidFinishSearchTask runs the task
        // still shows up in getSearchTasks and getSearchTaskById.
        removeSearchTask(searchTask);
    }

    @Override
    public void forwardDetectionToRegisteredListeners(DralefenDetectionDescriptor.DralefenBarcodeDetectionDescriptor descriptor) {
        Set<DralefenSessionListener> clone;
        synchronized (listeners) {
            clone = new HashSet<>(listeners.keySet());
        }
        for (DralefenSessionListener listener : clone) {
            if (listener == null) {
                continue;
            }
            listener.didPerformDetection(this, descriptor);
        }
    }

    @Override
    public ConfigHelper getConfigHelper() {
        return this.configHelper;
    }

    @Override
    public DralefenSearchParameters getDefaultSearchParameters() {
        return defaultSearchParameters;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public DralefenSearchParameters getSearchParametersForInternallyCreatedSearchRequest(Bitmap bitmap, Float[] vector) {
        // Without a delegate the defaults are returned. With one, the delegate's result is
        // returned as-is, even null, and receives the bitmap and vector wrapped as a search image.
        DralefenSearchParameters toReturn = defaultSearchParameters;
        if (delegate != null) {
            DralefenSearchImageImpl searchImage = new DralefenSearchImageImpl(bitmap, vector);
            toReturn = delegate.searchParametersForImage(this, searchImage);
        }
        return toReturn;
    }

    @Override
    public DralefenSearchTask getSearchTaskById(String id) {
        // Linear scan under the lock; returns the first task whose id equals the argument, or null
        // when none matches (also for a null id).
        synchronized (searchTasks) {
            for (DralefenSearchTask searchTask : searchTasks) {
                if (searchTask.getId().equals(id)) {
                    return searchTask;
                }
            }
        }
        return null;
    }

    @Override
    public Set<DralefenSearchTask> getSearchTasks() {
        synchronized (searchTasks) {
            // Returns a copy, so callers can iterate or change it without locking and without
            // affecting the session.
            return new HashSet<>(searchTasks);
        }
    }

    @Override
    public DralefenContext getDralefenContext() {
        return dralefenContext;
    }

    @Override
    public boolean hasDetectionListeners() {
        return !listeners.isEmpty();
    }

    @Override
    public void invalidate() {
        invalidateInternal();
    }

    @Override
    public boolean isInvalidated() {
        return this.invalidated;
    }

    @Override
    public void removeListener(DralefenSessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setDefaultSearchParameters(DralefenSearchParameters searchParameters) {
        this.defaultSearchParameters = searchParameters;
    }

    @Override
    public void setSessionDelegate(DralefenSessionDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public DralefenSearchTask startSearchTask(DralefenSearchRequest searchRequest, String workflowName, final DralefenSearchTaskListener listener) throws DralefenInvalidSessionException {
        // Invalidation is the only case that throws. The method can still return null when
        // createSearchTask builds no task.
        if (invalidated) {
            throw new DralefenInvalidSessionException();
        }

        String workflowId = configHelper.getWorkflowIdFromName(workflowName);
        // Falls back to treating the argument as an id: if the config has no workflow named "abc",
        // then "abc" itself is looked up as a workflow id.
        workflowId = (workflowId != null) ? workflowId : workflowName; // workflowId was not derived from name
        DralefenSearchTaskInternal searchTask = createSearchTask(searchRequest, workflowId);
        if (searchTask != null) {
            if (listener != null) {
                // The listener is attached before internalStart so it can receive events raised
                // while the task starts.
                searchTask.addListener(listener);
            }
            searchTask.internalStart();
        }
        return searchTask;
    }

    @Override
    public DralefenScanner createScanner(Context context, Camera camera, String lens, DralefenLensSettings settings) throws DralefenLensException {
        // Both failure paths report scannerInitFailed with the lens id before throwing. An invalid
        // id gives DralefenInvalidLensException; a valid id the config lacks gives
        // DralefenScannerUnsupportedException.
        if (!configHelper.isValidLensId(lens)) {
            HashMap<String, Object> meta = new HashMap<>();
            meta.put("lens_id", lens);
            eventReporter.track(ScannerEventDescriptor.scannerInitFailed(), meta);
            throw new DralefenInvalidLensException();
        } else if (!isLensSupported(lens)) {
            HashMap<String, Object> meta = new HashMap<>();
            meta.put("lens_id", lens);
            eventReporter.track(ScannerEventDescriptor.scannerInitFailed(), meta);
            throw new DralefenScannerUnsupportedException();
        }

        // The factory gets this session, so the scanner it builds is bound to it. The success
        // event carries the same lens_id field as the failure events.
        DralefenScanner scanner = dralefenScannerFactory.create(this, camera, context, settings, lens);
        assert scanner != null;
        HashMap<String, Object> meta = new HashMap<>();
        meta.put("lens_id", lens);
        eventReporter.track(ScannerEventDescriptor.scannerInitSucceeded(), meta);
        return scanner;
    }

    // MARK: Internal

    private void removeSearchTask(DralefenSearchTask searchTask) {
        synchronized (searchTasks) {
            searchTasks.remove(searchTask);
        }
    }

    @Override
    public void startSearchTask(DralefenSearchTask searchTask) {
        // Only notifies listeners that the task is about to start; it neither starts the task nor
        // adds it to searchTasks.
        assert searchTask.getSession() == this;
        Set<DralefenSessionListener> clone;
        synchronized (listeners) {
            clone = new HashSet<>(listeners.keySet());
        }
        for (DralefenSessionListener listener : clone) {
            if (listener == null) {
                continue;
            }
            listener.onSessionWillStartSearchTask(this, searchTask);
        }
    }

    /**
     * Unsupported when the lens is empty, the session is invalidated or has no config,
     * DralefenModeUtil rejects it, or the config has no spec for it.
     */
    boolean isLensSupported(String lens) {
        // The checks run cheapest first. isConfigReady must pass before the last branch, since
        // that branch dereferences getConfig().
        if (TextUtils.isEmpty(lens)) {
            return false;
        } else if (!isConfigReady()) {
            return false;
        } else if (!DralefenModeUtil.isValidLens(lens)) {
            return false;
        } else if (!configManager.getConfig().getLensSpecs().containsKey(lens)) {
            return false;
        }
        return true;
    }

    /**
     * Locking on this plus the early return keeps the teardown to a single run even when
     * invalidate() and the close broadcast race. That matters because unregistering a receiver
     * that is no longer registered throws IllegalArgumentException.
     */
    synchronized void invalidateInternal() {
        if (invalidated) {
            return;
        }
        // The flag is set first so startSearchTask rejects new work while teardown proceeds. Tasks
        // are cancelled while listeners are still registered; the listeners and delegate are
        // dropped afterwards.
        invalidated = true;
        cancelAllSearchTasks();
        context.unregisterReceiver(closeReceiver);
        synchronized (listeners) {
            listeners.clear();
        }
        delegate = null;
    }

    private void addSearchTask(DralefenSearchTask searchTask) {
        synchronized (searchTasks) {
            searchTasks.add(searchTask);
        }
    }

}
