// Stand-in for Emarsys' EventHandler: receives the app events that push and in-app messages carry.
package com.emarsys.mobileengage.api.event;

import android.content.Context;

import org.json.JSONObject;

public interface EventHandler {
    void handleEvent(Context context, String eventName, JSONObject payload);
}
