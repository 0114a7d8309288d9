/*
 * Builds a Workflow from a JSON object holding a "name" string and an "endpoints" object. The
 * endpoints are copied into a map, and any entry whose key or value is empty is dropped. The
 * workflow id is not read here; ConfigDeserializer sets it afterwards from the entry's key. The
 * String path returns null on null or malformed text.
 */
package it.dralefen.sdk.internal.config;

import android.text.TextUtils;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.Workflow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class WorkflowDeserializer extends BaseResponseDeserializer {

    private Map<String, String> parseEndpoints(JSONObject json) {
        Map<String, String> endpoints = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString turns non-string values into text, so {"a":"u","b":"","c":7} yields
                // a→u and c→"7", while b is dropped because its value is empty.
                String endpoint = json.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(endpoint)) {
                    endpoints.put(key, endpoint);
                }
            }
        }

        return endpoints;
    }


    @Override
    public Object deserialize(String jsonString) {
        return parseWorkflow(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parseWorkflow(json);
    }

    public Workflow parseWorkflow(String jsonString) {
        if (jsonString != null) {
            try {
                return parseWorkflow(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public Workflow parseWorkflow(JSONObject json) {
        if (json != null) {
            Workflow workflow = new Workflow();
            workflow.setEndpoints(parseEndpoints(json.optJSONObject("endpoints")));
            workflow.setName(json.optString("name"));
            return workflow;
        } else {
            return null;
        }
    }
}
