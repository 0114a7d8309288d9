/*
 * Holds an analytics event's name and parameter map, set once in the constructor and read back
 * through two package-private getters.
 */
package it.dralefen.sdk.internal;

import java.util.Map;

class AnalyticsEvent {

    protected final String name;
    protected final Map<String, Object> params;

    AnalyticsEvent(String name, Map<String, Object> params) {
        this.name = name;
        this.params = params;
    }

    String getName() {
        return name;
    }

    Map<String, Object> getParams() {
        return params;
    }
}
