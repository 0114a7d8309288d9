package it.dralefen.sdk;

import org.json.JSONArray;

/** One result set of a search: its items as sent by the server, from one dataset. */
public class DralefenSearchResult {

    private final JSONArray items;
    private final String cursor;
    private final String datasetId;
    private final String type;

    public DralefenSearchResult(JSONArray items, String cursor, String datasetId, String type) {
        this.items = items;
        this.cursor = cursor;
        this.datasetId = datasetId;
        this.type = type;
    }

    public JSONArray getItems() {
        return items;
    }

    public String getCursor() {
        return cursor;
    }

    public String getDatasetId() {
        return datasetId;
    }

    /** The config's mappings are keyed by dataset id. */
    public String getMappingId() {
        return datasetId;
    }

    public String getType() {
        return type;
    }
}
