/*
 * Runs one remote workflow request over a WebSocket and reports its progress to a
 * WorkflowListener. start optionally base64-encodes the request bitmap; onEncodingComplete or
 * start then opens the socket, and onConnected sends an ExecuteWorkflowMessage built from the
 * pending search and fingerprint. Incoming text messages are deserialized and handed to the
 * listener on the main thread until an error or a "workflow-executed" message ends the run with a
 * disconnect. A 30-second inactivity timer, restarted on connect and on every message, fails the
 * run with WORKFLOW_TIMEOUT. The volatile cancelled flag lets cancel stop a run whose encoding or
 * connection is still in progress.
 */
package it.dralefen.sdk.internal;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;
import it.dralefen.sdk.internal.analytics.EventReporter;
import it.dralefen.sdk.internal.config.ConfigManager;
import it.dralefen.sdk.internal.util.Logging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DralefenWebSocketWorkflowTask extends WebSocketAdapter implements WorkflowTask, EncodingListener {

    /**
     * Milliseconds allowed for the socket connection itself, separate from the 30-second workflow
     * timer.
     */
    private static final int CONNECTION_TIMEOUT = 5000;
    private static final String TAG = "Dralefen.Workflow";
    final String url;
    WebSocket webSocket;
    String encodedImage;
    WorkflowListener listener;
    /**
     * Fires onFinish 30 s after the last start(); ticks every 10 s are ignored, so this acts only
     * as an inactivity timeout.
     */
    final CountDownTimer timeoutTimer = new CountDownTimer(30000, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // noop
        }

        @Override
        public void onFinish() {
            // Cancels first so the socket is closed and the cancelled flag is set before the
            // listener hears of the failure.
            DralefenWebSocketWorkflowTask.this.cancel();
            if (listener != null) {
                listener.onFailure(DralefenWebSocketWorkflowTask.this, buildErrors(DralefenErrorType.WORKFLOW_TIMEOUT));
            }
        }
    };
    final PendingSearch pendingSearch;
    final EventReporter eventReporter;
    final FingerprintManager fingerprintManager;
    HandlerPoster mainThreadExecutor;
    /**
     * Written by cancel and read from the encoding callback and socket callbacks, which may run on
     * other threads.
     */
    volatile boolean cancelled;

    DralefenWebSocketWorkflowTask(ConfigManager configManager, FingerprintManager fingerprintManager, EventReporter eventReporter, PendingSearch pendingSearch, String url) {
        this.fingerprintManager = fingerprintManager;
        this.eventReporter = eventReporter;
        this.pendingSearch = pendingSearch;
        this.url = url;
        this.mainThreadExecutor = new HandlerPoster(new Handler(Looper.getMainLooper()));
    }

    /**
     * Returns true when encoding was started, so start must not open the socket itself; the socket
     * then opens from onEncodingComplete.
     */
    private boolean tryEncodeBitmap() {
        if (pendingSearch.getRequest().getBitmap() != null) {
            new BitmapEncodingTask(pendingSearch.getRequest().getBitmap(), new BitmapUtils(), this).execute();
            return true;
        }
        return false;
    }

    private void openWebSocket() {
        try {
            // connectAsynchronously returns at once; the outcome arrives later through onConnected
            // or onConnectError.
            webSocket = new WebSocketFactory()
                .setConnectionTimeout(CONNECTION_TIMEOUT)
                .createSocket(url)
                .addListener(this)
                .connectAsynchronously();
            eventReporter.track(WorkflowRequestEvent.queuedEvent());

        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
            }
        }
    }

    // MARK: - Stopping

    void disconnect() {        
        stopTimeout();
        // Only an open socket is disconnected and cleared; a socket that is still connecting keeps
        // its reference.
        if (webSocket != null && webSocket.isOpen()) {
            webSocket.disconnect();
            webSocket = null;
        }
    }

    void stopTimeout() {
        timeoutTimer.cancel();
    }

    // MARK: - Timeout

    void restartTimeout() {
        timeoutTimer.cancel();
        timeoutTimer.start();
    }

    // MARK: - WorkflowTask

    @Override
    public void cancel() {
        Logging.getInstance().d("Dralefen.Workflow", "cancel");
        // The flag is set before disconnecting so that onConnected and onEncodingComplete, if they
        // arrive later, stop instead of sending or connecting.
        cancelled = true;
        disconnect();
    }

    @Override
    public void handleCallbackError(WebSocket webSocket, Throwable throwable) {
        Logging.getInstance().d("Dralefen.Workflow", "onHandleCallbackError: "  + throwable.getMessage());
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onConnectError(WebSocket webSocket, WebSocketException exception) {
        Logging.getInstance().e("Dralefen.Workflow", "onConnectError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WEB_SOCKET_CONNECTION));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onConnected(WebSocket webSocket, Map<String, List<String>> headers) {
        Logging.getInstance().d("Dralefen.Workflow", "onConnected");
        if (cancelled) {
            // Uses the callback's socket because cancel may already have dropped the field
            // reference.
            webSocket.disconnect();
            return;
        }
        this.webSocket.sendText(
            new ExecuteWorkflowMessage.ExecuteWorkflowMessageBuilder()
                .setAnchor(pendingSearch.getRequest().getAnchor())
                .setCountryCode(pendingSearch.getRequest().getCountryCode())
                .setFingerprint(fingerprintManager.getFingerprint())
                .setDemoMode(pendingSearch.getRequest().isDemoMode())
                .setImageBytes(encodedImage)
                .setImageUrl(pendingSearch.getRequest().getImageUrl())
                .setLanguageCode(pendingSearch.getRequest().getLanguageCode())
                .setWorkflowOptions(pendingSearch.getRequest().getWorkflowOptions())
                .setJobId(pendingSearch.getRequestId())
                .build()
                .toString()
        );
        // Starts the 30-second wait for the server's first reply.
        restartTimeout();
    }

    @Override
    public void onDisconnected(WebSocket webSocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
        Logging.getInstance().d("Dralefen.Workflow", "onDisconnected");
    }

    @Override
    public void onEncodingComplete(String base64ImageString) {
        Logging.getInstance().d("Dralefen.Workflow", "onEncodingComplete");
        // A cancel during encoding prevents the socket from ever opening.
        if (cancelled) {
            return;
        }
        encodedImage = base64ImageString;
        openWebSocket();
    }

    @Override
    public void onEncodingError() {
        Logging.getInstance().d("Dralefen.Workflow", "onEncodingError");
        // No socket has been opened at this point, so there is nothing to disconnect.
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.IMAGE_PROCESSING));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onError(WebSocket webSocket, WebSocketException exception) {
        Logging.getInstance().e("Dralefen.Workflow", "onError", exception);
        // Only stops the timer; this callback notifies no listener and tracks no event.
        stopTimeout();
    }

    @Override
    public void onFrameError(WebSocket webSocket, WebSocketException exception, WebSocketFrame frame) {
        Logging.getInstance().e("Dralefen.Workflow", "onFrameError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onMessageDecompressionError(WebSocket webSocket, WebSocketException exception, byte[] compressed) {
        Logging.getInstance().e("Dralefen.Workflow", "onMessageDecompressionError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onMessageError(WebSocket webSocket, WebSocketException exception, List<WebSocketFrame> frames) {
        Logging.getInstance().e("Dralefen.Workflow", "onMessageError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onSendError(WebSocket webSocket, WebSocketException exception, WebSocketFrame frame) {
        Logging.getInstance().e("Dralefen.Workflow", "onSendError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onTextMessage(WebSocket webSocket, String text) {
        // Pretty-printing is for the log only; a JSONException is swallowed so non-JSON text still
        // reaches handleWorkflowMessage.
        try {
            Logging.getInstance().d("Dralefen.Workflow", "onTextMessage: " + (text != null ? new JSONObject(text).toString(4) : "null"));
        } catch (JSONException e) {
        }
        handleWorkflowMessage(text);
    }

    @Override
    public void onTextMessageError(WebSocket webSocket, WebSocketException exception, byte[] data) {
        Logging.getInstance().e("Dralefen.Workflow", "onTextMessageError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void onUnexpectedError(WebSocket webSocket, WebSocketException exception) {
        Logging.getInstance().e("Dralefen.Workflow", "onUnexpectedError", exception);
        if (listener != null) {
            listener.onFailure(this, buildErrors(DralefenErrorType.WORKFLOW_OPERATION_FAILED));
        }
        eventReporter.track(WorkflowRequestEvent.errorEvent());
    }

    @Override
    public void start(WorkflowListener listener) {
        Logging.getInstance().d("Dralefen.Workflow", "start");
        // The listener is stored before any work starts so that encoding and socket callbacks can
        // report to it.
        this.listener = listener;
        if (!tryEncodeBitmap()) {
            openWebSocket();
        }
    }

    // MARK: - Messages

    void handleWorkflowMessage(final String jsonString) {
        // Any message, including one that is dropped below, resets the inactivity timer.
        restartTimeout();
        final List<DralefenError> errors = new ErrorResponseDeserializer().deserializeErrors(jsonString);
        final WorkflowTaskMessage workflowMessage = new WorkflowTaskMessageDeserializer().deserializeMessage(jsonString);
        // Messages with an empty or missing type are ignored without notifying the listener.
        if (!TextUtils.isEmpty(workflowMessage.getMsgType())) {
            Logging.getInstance().d("Dralefen.Workflow", "handleWorkflowMessage: " + workflowMessage.getMsgType());
            // Computed before posting and captured, so the main-thread runnable sees the result of
            // this parse.
            final boolean hasErrors = errors != null && errors.size() > 0;
            mainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    // Errors take precedence: the listener gets onFailure and never
                    // onMessageReceived for this message.
                    if (hasErrors) {
                        if (listener != null) {
                            listener.onFailure(DralefenWebSocketWorkflowTask.this, errors);
                        }
                        disconnect();
                        eventReporter.track(WorkflowRequestEvent.errorEvent());
                    } else {
                        if (listener != null) {
                            listener.onMessageReceived(DralefenWebSocketWorkflowTask.this, workflowMessage);
                        }
                        // The final message is delivered first and then ends the run: disconnect,
                        // then onSuccess.
                        if (workflowMessage.getMsgType().equals("workflow-executed")) {
                            disconnect();
                            if (listener != null) {
                                listener.onSuccess(DralefenWebSocketWorkflowTask.this);
                            }
                        }
                    }
                }
            });
        }
    }

    // MARK: - Utils

    private List<DralefenError> buildErrors(DralefenErrorType exception) {
        List<DralefenError> errorArray = new ArrayList<>();
        // A null type yields an empty list rather than a list containing a null error.
        if (exception != null) {
            errorArray.add(new DralefenError(exception));
        }
        return errorArray;
    }
}
