// Stand-in for Emarsys' in-app messaging API: keeps the app's event handler (no in-app messages arrive here).
package com.emarsys.inapp;

import com.emarsys.mobileengage.api.event.EventHandler;

public class InAppApi {
    private EventHandler eventHandler;

    public synchronized void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public synchronized EventHandler getEventHandler() {
        return eventHandler;
    }
}
