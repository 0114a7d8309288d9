/*
 * Plain bean read from the config. The endpoints map is stored and returned as given, not copied,
 * so a change made through either reference is seen through both.
 */
package it.dralefen.sdk.internal;

import java.util.Map;

/** A search workflow of the config: its id, name and WebSocket endpoints. */
public class Workflow {

    private String id;
    private String name;
    private Map<String, String> endpoints;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(Map<String, String> endpoints) {
        this.endpoints = endpoints;
    }
}
