// Stand-in for Emarsys' push API: keeps the push token and the app's notification event handler.
package com.emarsys.push;

import com.emarsys.core.api.result.CompletionListener;
import com.emarsys.mobileengage.api.event.EventHandler;

public class PushApi {
    private String pushToken;
    private EventHandler notificationEventHandler;

    /**
     * This stub only stores the token and completes at once; the real SDK first sends it to its
     * servers.
     */
    public void setPushToken(String pushToken, CompletionListener completionListener) {
        synchronized (this) {
            this.pushToken = pushToken;
        }
        completionListener.onCompleted(null);
    }

    public void clearPushToken(CompletionListener completionListener) {
        synchronized (this) {
            pushToken = null;
        }
        completionListener.onCompleted(null);
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized void setNotificationEventHandler(EventHandler handler) {
        notificationEventHandler = handler;
    }

    public synchronized EventHandler getNotificationEventHandler() {
        return notificationEventHandler;
    }
}
