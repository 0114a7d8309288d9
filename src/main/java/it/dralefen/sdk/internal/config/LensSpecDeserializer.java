/*
 * Builds a LensSpec for one lens id supplied at construction, reading a "localDetectors" string
 * array and a "workflow_id" string. The id is fixed per instance, so ConfigDeserializer creates
 * one deserializer per lens. Detector entries that come out empty from optString are dropped.
 */
package it.dralefen.sdk.internal.config;

import android.text.TextUtils;

import it.dralefen.sdk.internal.BaseResponseDeserializer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LensSpecDeserializer extends BaseResponseDeserializer {

    private final String lensId;

    public LensSpecDeserializer(String lensId) {
        this.lensId = lensId;
    }

    private List<String> parseLocalDetectors(JSONArray json) {
        List<String> localDetectors = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                String localDetector = json.optString(i);
                if (!TextUtils.isEmpty(localDetector)) {
                    localDetectors.add(localDetector);
                }
            }
        }
        return localDetectors;
    }


    @Override
    public Object deserialize(String jsonString) {
        return parseLensSpec(jsonString);
    }

    @Override
    public Object deserialize(JSONObject json) {
        return parseLensSpec(json);
    }

    /**
     * Unlike the other deserializers here, this String path never returns null for null or
     * malformed text. It falls back to an empty LensSpec that carries only the lens id.
     */
    public LensSpec parseLensSpec(String jsonString) {
        LensSpec lensSpec = new LensSpec(lensId);
        if (jsonString != null) {
            try {
                lensSpec = parseLensSpec(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return lensSpec;
    }

    public LensSpec parseLensSpec(JSONObject json) {
        if (json != null) {
            LensSpec lensSpec = new LensSpec(lensId);
            lensSpec.setLocalDetectors(parseLocalDetectors(json.optJSONArray("localDetectors")));
            // A missing workflow_id is stored as an empty string.
            lensSpec.setWorkflow(json.optString("workflow_id"));
            return lensSpec;
        } else {
            return null;
        }
    }
}
