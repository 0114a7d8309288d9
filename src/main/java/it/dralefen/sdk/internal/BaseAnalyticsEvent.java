/*
 * Abstract holder for an event name and parameter map; subclasses inherit both fields, which are
 * fixed at construction and exposed through package-private getters.
 */
package it.dralefen.sdk.internal;

import java.util.Map;

abstract class BaseAnalyticsEvent {

    protected final String name;
    protected final Map<String, Object> params;

    BaseAnalyticsEvent(String name, Map<String, Object> params) {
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
