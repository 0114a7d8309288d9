/*
 * Turns a search response, given as a JSON string or object, into a SearchResponseImpl that holds
 * the job id and the parsed results. The search task also calls extractTag and parseResults
 * directly on single workflow messages. Results are read from the "results" array under "data",
 * and SearchResultDeserializer parses each object.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.internal.util.Logging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DralefenSearchResponseDeserializer extends BaseResponseDeserializer<SearchResponseImpl> {

  private static final String KEY_DATA = "data";

  private static final String KEY_JOB_ID = "job_id";

  private static final String KEY_RESULTS = "results";

  private static final String KEY_TAG = "tag";

  String extractTag(WorkflowTaskMessage message) {
    // Callers must check the message type first; a missing tag gives an empty string, not null.
    assert message.getMsgType().equals("tag-found");
    return message.getData().optString(KEY_TAG);
  }

  @Override
  public SearchResponseImpl deserialize(String responseStr) {
    // Returns null for null input or unparseable JSON; the parse error is only logged.
    if (responseStr != null) {
      try {
        JSONObject obj = new JSONObject(responseStr);
        return deserialize(obj);
      } catch (JSONException e) {
        Logging.getInstance().e("Dralefen", "DralefenSearchResponseDeserializer.deserialize", e);
      }
    }
    return null;
  }

  List<DralefenSearchResult> parseResults(JSONObject data) {
    List<DralefenSearchResult> allResults = new ArrayList<>();
    // Never returns null: a missing data object or results array gives an empty list, and entries
    // in the array that are not objects are skipped.
    if (data != null) {
      JSONArray results = data.optJSONArray(KEY_RESULTS);
      if (results != null) {
        SearchResultDeserializer deserializer = new SearchResultDeserializer();
        for (int i = 0; i < results.length(); i++) {
          JSONObject obj = results.optJSONObject(i);
          if (obj != null) {
            DralefenSearchResult searchResult = deserializer.parseResult(obj);
            allResults.add(searchResult);
          }
        }
      }
    }

    return allResults;
  }

  @Override
  public SearchResponseImpl deserialize(JSONObject responseObj) {
    if (responseObj != null) {
      SearchResponseImpl response = new SearchResponseImpl();
      // A missing job_id becomes an empty string.
      response.setJobId(responseObj.optString(KEY_JOB_ID));
      List<DralefenSearchResult> allResults = parseResults(responseObj.optJSONObject(KEY_DATA));
      response.setResults(allResults);
      return response;
    }
    return null;
  }
}
