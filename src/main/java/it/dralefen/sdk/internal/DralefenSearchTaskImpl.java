/*
 * Drives one search. internalStart prepares the request image, registers the task with its
 * session, starts the workflow connection and creates an empty response. The connection then calls
 * onMessageReceived for each message, which fills the response with the job id, dataset id, tags,
 * image id and results and sends each change to the listeners as an update; onSuccess or onFailure
 * follows at the end. Success, failure and cancel each call finish, which unregisters the task
 * from the session and clears the listeners. Each notification iterates over a copy of the
 * listener keys taken under a lock, so a callback may add or remove listeners.
 */
package it.dralefen.sdk.internal;

import android.text.TextUtils;

import it.dralefen.sdk.DralefenSearchRequest;
import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResponseUpdate;
import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.DralefenSearchTaskListener;
import it.dralefen.sdk.DralefenSession;
import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.internal.analytics.EventReporter;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Runs a search over a workflow task and reports updates, results and failures to its listeners.
 * Asynchronous workflow messages are received in onMessageReceived().
 */
public class DralefenSearchTaskImpl implements DralefenSearchTaskInternal, WorkflowListener {
  private static final String KEY_DATASET_ID = "dataset_id";
  private static final String KEY_IMAGE_ID = "image_id";
  final WorkflowTask connection;
  private final String id;
  /**
   * Used as a set: only the keys matter and each value is true. Every access holds this map's
   * monitor.
   */
  private final HashMap<DralefenSearchTaskListener, Boolean> listeners;
  /**
   * The reference is weak so the task does not keep its session alive. getSession and finish cope
   * with it being cleared, but internalStart needs the session to still exist.
   */
  private final WeakReference<DralefenSessionInternal> sessionWeakReference;
  private final DralefenSearchResponseDeserializer responseDeserializer;
  private final PendingSearch requestDecorator;
  private final EventReporter eventReporter;
  /**
   * Null until internalStart runs; onMessageReceived requires it to be set.
   */
  SearchResponseImpl response;
  /**
   * Set by onFailure or by the failure paths of onSuccess; it stays null while the task has not
   * failed.
   */
  private List<DralefenError> errors;

  DralefenSearchTaskImpl(PendingSearch request, WorkflowTask connection, DralefenSessionInternal session, EventReporter eventReporter) {
    this(request, connection, session, eventReporter, new DralefenSearchResponseDeserializer());
  }

  DralefenSearchTaskImpl(PendingSearch request, WorkflowTask connection, DralefenSessionInternal session, EventReporter eventReporter,
                      DralefenSearchResponseDeserializer responseDeserializer) {
    this.requestDecorator = request;
    this.connection = connection;
    this.sessionWeakReference = new WeakReference<>(session);
    this.id = UUID.randomUUID().toString();
    this.listeners = new HashMap<>(2);
    this.responseDeserializer = responseDeserializer;
    this.eventReporter = eventReporter;
  }

  @Override
  public void addListener(DralefenSearchTaskListener listener) {
    synchronized (this.listeners) {
      listeners.put(listener, true);
    }
  }

  @Override
  public void cancel() {
    // finish runs first, so the listeners are cleared and the session stops tracking the task. The
    // job id is reported only if a message has already supplied one.
    finish();
    connection.cancel();

    String jobId = response != null ? response.getJobId() : null;
    eventReporter.track(SearchTaskEventDescriptor.searchTaskCancelled(), jobId, null);
  }

  private void notifyTagFound(DralefenSearchResponseUpdate.TagFound update) {
    Set<DralefenSearchTaskListener> listenersCopy;
    synchronized (this.listeners) {
      listenersCopy = new HashSet<>(this.listeners.keySet());
    }

    for (DralefenSearchTaskListener l : listenersCopy) {
      if (l != null) {
        l.onDralefenSearchTaskReceivedUpdate(this, update);
      }
    }
  }

  /**
   * Counts the items across all results, with a null result or null array counting as zero. Two
   * results with empty arrays therefore count as no results, even though the list is not empty.
   */
  private boolean hasNoResults() {
    if (this.response == null)
      return true;
    if (this.response.getResults() == null)
      return true;
    if (this.response.getResults().isEmpty())
      return true;

    int totalCount = 0;
    for (DralefenSearchResult result : this.response.getResults()) {
      totalCount += (result != null && result.getItems() != null) ? result.getItems().length() : 0;
    }

    return totalCount == 0;
  }

  private void notifyFailed() {
    assert errors != null;

    Set<DralefenSearchTaskListener> listenersCopy;
    synchronized (this.listeners) {
      listenersCopy = new HashSet<>(this.listeners.keySet());
    }
    // Listeners are told before finish clears them; reversing the order would drop the failure
    // callback.
    for (DralefenSearchTaskListener l : listenersCopy) {
      if (l != null) {
        l.onDralefenSearchTaskFailed(this, this.errors);
      }
    }

    finish();
    String jobId = response != null ? response.getJobId() : null;
    eventReporter.track(SearchTaskEventDescriptor.searchTaskErrored(), jobId, null);
  }

  private void finish() {
    DralefenSessionInternal session = sessionWeakReference.get();
    if (session != null) {
      session.finishSearchTask(this);
    }
    synchronized (this.listeners) {
      this.listeners.clear();
    }
  }

  @Override
  public List<DralefenError> getErrors() {
    return errors;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public DralefenSearchResponse getResponse() {
    return response;
  }

  @Override
  public DralefenSearchRequest getRequest() {
    return requestDecorator.getRequest();
  }

  @Override
  public DralefenSession getSession() {
    return sessionWeakReference.get();
  }

  @Override
  public String getSessionId() {
    // A missing session fails the instanceof check, which gives null.
    return getSession() instanceof DralefenSessionInternal ? ((DralefenSessionInternal) getSession()).getId() : null;
  }

  @Override
  public void internalStart() {
    requestDecorator.getRequest().prepareImageForTransport();
    sessionWeakReference.get().startSearchTask(this);
    connection.start(this); // follow the success and failure callbacks to see the result
    // The response is created after connection.start, so the connection must deliver its messages
    // later and not during start, because onMessageReceived needs a response.
    response = new SearchResponseImpl();
    trackStart();
  }

  @Override
  public void internalStart(DralefenSearchTaskListener listener) {
    // The listener is added before starting so it receives the earliest updates.
    addListener(listener);
    internalStart();
  }

  @Override
  public void onFailure(WorkflowTask task, List<DralefenError> errors) {
    this.errors = errors;
    notifyFailed();
  }

  void trackStart() {
    Map<String, Object> params = new HashMap<>();
    // The search type is sent as a string, or as null when none is set. The event is keyed by a
    // short id built from the request id, since no job id exists yet.
    params.put("legacy_search_type", requestDecorator.getRequest().getLegacySearchType() != null ? requestDecorator.getRequest().getLegacySearchType().toString() : null);
    eventReporter.track(SearchTaskEventDescriptor.searchTaskStarted(), new ShortIdGenerator(requestDecorator.getRequestId()).generateShortId(), params);
  }

  private void notifyImageUploaded(DralefenSearchResponseUpdate.ImageUploaded update) {
    Set<DralefenSearchTaskListener> listenersCopy;
    synchronized (listeners) {
      listenersCopy = new HashSet<>(listeners.keySet());
    }
    for (DralefenSearchTaskListener l : listenersCopy) {
      if (l != null) {
        l.onDralefenSearchTaskReceivedUpdate(this, update);
      }
    }
  }

  @Override
  public void onMessageReceived(WorkflowTask task, WorkflowTaskMessage message) {
    assert response != null;

    String jobId = message.getJobId();

    if (jobId != null) {
      // The first message that carries a job id fixes it and triggers a JobCreated update; later
      // ids must match it.
      if (response.getJobId() == null) {
        response.setJobId(jobId);
        notifyJobCreated(new DralefenSearchResponseUpdate.JobCreated(response, jobId));

      } else {
        assert response.getJobId().equals(jobId);
      }
    }

    // The dataset id is taken from the first message whose data holds a non-empty value other than
    // the text "null", which optString returns for a JSON null. Once set, it is not overwritten.
    if (TextUtils.isEmpty(response.getDatasetId())) {
      JSONObject json = message.getData();

      if (!TextUtils.isEmpty(json.optString(KEY_DATASET_ID)) && !"null".equals(json.optString(KEY_DATASET_ID))) {
        response.setDatasetId(json.optString(KEY_DATASET_ID));
      }
    }

    // Messages of any other type only contribute their job and dataset ids.
    switch (message.getMsgType()) {
      case "tag-found":
        String tag = responseDeserializer.extractTag(message);
        response.appendTag(tag);
        notifyTagFound(new DralefenSearchResponseUpdate.TagFound(response, tag));
        break;
      case "image-uploaded":
        JSONObject json = message.getData();
        response.setImageId(json.optString(KEY_IMAGE_ID));
        notifyImageUploaded(new DralefenSearchResponseUpdate.ImageUploaded(response, true));
        break;
      case "workflow-executed":
        // Replaces any earlier results instead of appending to them, then reports the
        // results-received event with the job id.
        List<DralefenSearchResult> results = responseDeserializer.parseResults(message.getData());
        response.setResults(results);
        notifyResultsReceived(new DralefenSearchResponseUpdate.ResultsReceived(this.response, results));
        eventReporter.track(SearchTaskEventDescriptor.searchTaskResultsReceived(), response.getJobId(), null);
        break;
      default:
        break;
    }

  }

  private void notifyResultsReceived(DralefenSearchResponseUpdate.ResultsReceived update) {
    Set<DralefenSearchTaskListener> listenersCopy;
    synchronized (listeners) {
      listenersCopy = new HashSet<>(listeners.keySet());
    }
    for (DralefenSearchTaskListener l : listenersCopy) {
      if (l != null) {
        l.onDralefenSearchTaskReceivedUpdate(this, update);
      }
    }
  }

  @Override
  public void onSuccess(WorkflowTask task) {

    // The callback that executes once the workflow has finished processing.

    if (response == null) {
      errors = Arrays.asList(new DralefenError(DralefenErrorType.UNKNOWN, "task completed but response was null"));
      notifyFailed();
      return;
    }

    // Success requires at least one item; an empty outcome is turned into a failure of type
    // WORKFLOW_OPERATION_NO_RESULTS.
    if (hasNoResults()) {
      errors = Arrays.asList(new DralefenError(DralefenErrorType.WORKFLOW_OPERATION_NO_RESULTS, "task completed no results returned"));
      notifyFailed();
      return;
    }

    Set<DralefenSearchTaskListener> listenersCopy;
    synchronized (this.listeners) {
      listenersCopy = new HashSet<>(this.listeners.keySet());
    }
    for (DralefenSearchTaskListener l : listenersCopy) {
      if (l != null) {
        l.onDralefenSearchTaskFinished(this, this.response);
      }
    }

    // finish runs after the listeners are told, for the same reason as in notifyFailed.
    finish();
  }

  @Override
  public void removeListener(DralefenSearchTaskListener taskListener) {
    synchronized (this.listeners) {
      this.listeners.remove(taskListener);
    }
  }

  private void notifyJobCreated(DralefenSearchResponseUpdate.JobCreated update) {
    Set<DralefenSearchTaskListener> listenersCopy;
    synchronized (this.listeners) {
      listenersCopy = new HashSet<>(this.listeners.keySet());
    }
    for (DralefenSearchTaskListener l : listenersCopy) {
      if (l != null) {
        l.onDralefenSearchTaskReceivedUpdate(this, update);
      }
    }
  }

  /**
   * Checks in priority order. Any error means Error; otherwise a non-empty result list means
   * Success, even if its arrays hold no items; otherwise an existing response means InProgress.
   * With no response, the state is Queued.
   */
  static SearchState stateOf(DralefenSearch dralefenSearch) {
    if (dralefenSearch.getErrors() != null && !dralefenSearch.getErrors().isEmpty()) {
      return SearchState.DralefenSearchStateError;
    } else if (dralefenSearch.getResponse() != null && dralefenSearch.getResponse().getResults() != null && !dralefenSearch.getResponse().getResults().isEmpty()) {
      return SearchState.DralefenSearchStateSuccess;
    } else if (dralefenSearch.getResponse() != null) {
      return SearchState.DralefenSearchStateInProgress;
    }
    return SearchState.DralefenSearchStateQueued;
  }
}
