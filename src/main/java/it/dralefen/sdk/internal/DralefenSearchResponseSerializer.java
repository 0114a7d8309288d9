/*
 * Converts a search response to JSON shaped as job_id plus a data object holding a results array,
 * the same layout the response deserializer reads. Each result is written by
 * SearchResultSerializer. JSON exceptions from put are swallowed, leaving whatever keys were
 * already set.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DralefenSearchResponseSerializer extends BaseResponseSerializer<DralefenSearchResponse> {


  private static final String KEY_DATA = "data";

  private static final String KEY_JOB_ID = "job_id";

  private static final String KEY_RESULTS = "results";

  private JSONObject buildResultsJson(DralefenSearchResponse r) {
    JSONObject json = new JSONObject();
    try {
      // Each result in the array comes from SearchResultSerializer.toJson.
      json.put(KEY_RESULTS, toJsonArray(r.getResults()));
    } catch (JSONException e) {
    }

    return json;
  }

  @Override
  public JSONObject convertToJsonObject(DralefenSearchResponse t) {
    JSONObject json = null;

    if (t != null) {
      json = new JSONObject();
      try {
        json.put(KEY_JOB_ID, t.getJobId());
        json.put(KEY_DATA, buildResultsJson(t));
      } catch (JSONException e) {
      }
    }

    return json;
  }

  @Override
  public String serialize(DralefenSearchResponse t) {
    JSONObject json = convertToJsonObject(t);
    // Returns null only when the response itself is null.
    return json != null ? json.toString() : null;
  }

  private JSONArray toJsonArray(List<DralefenSearchResult> items) {
    JSONArray arr = new JSONArray();
    // A null result list is written as an empty array.
    if (items != null) {
      SearchResultSerializer serializer = new SearchResultSerializer();
      for (DralefenSearchResult result : items) {
        arr.put(serializer.toJson(result));
      }
    }
    return arr;
  }
}
