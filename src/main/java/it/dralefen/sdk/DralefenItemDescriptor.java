package it.dralefen.sdk;

import org.json.JSONObject;

/** One result item as the server sent it, with its id. */
public class DralefenItemDescriptor {

    private final String id;
    private final JSONObject item;

    public DralefenItemDescriptor(String id, JSONObject item) {
        this.id = id;
        this.item = item;
    }

    public String getId() {
        return id;
    }

    public JSONObject getItem() {
        return item;
    }
}
