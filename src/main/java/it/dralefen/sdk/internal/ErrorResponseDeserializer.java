/*
 * Turns an error response body into a list of DralefenError values, each tagged UNKNOWN and
 * holding one message from the response's errors array. The string path parses JSON and then
 * delegates to the JSONObject path. Both deserialize overrides route here, so the base
 * deserializer type can be used generically.
 */
package it.dralefen.sdk.internal;

import android.text.TextUtils;

import it.dralefen.sdk.exception.DralefenError;
import it.dralefen.sdk.exception.DralefenErrorType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorResponseDeserializer extends BaseResponseDeserializer {
    @Override
    public Object deserialize(String responseString) {
        return deserializeErrors(responseString);
    }

    @Override
    public Object deserialize(JSONObject responseObject) {
        return deserializeErrors(responseObject);
    }

    /**
     * Returns null for a null or empty string and also when the text is not valid JSON, so a
     * caller cannot tell a parse failure from a response with no errors.
     */
    public List<DralefenError> deserializeErrors(String responseString) {
        if (!TextUtils.isEmpty(responseString)) {
            try {
                final JSONObject json = new JSONObject(responseString);
                return deserializeErrors(json);
            } catch (final JSONException e) {
                // Do nothing
            }
        }
        return null;
    }

    /**
     * Returns null when the object is null or errors is missing or empty; otherwise it skips blank
     * entries, so ["", "x"] yields one error and [""] yields an empty list, not null.
     */
    public List<DralefenError> deserializeErrors(JSONObject responseObject) {
        if (responseObject != null) {
            final JSONArray errors = responseObject.optJSONArray("errors");
            if (errors != null && errors.length() > 0) {
                List<DralefenError> error = new ArrayList<>();
                for (int i=0; i<errors.length(); i++) {
                    String errorMsg = errors.optString(i);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        error.add(new DralefenError(DralefenErrorType.UNKNOWN, errorMsg));
                    }
                }
                return error;
            }
        }
        return null;
    }
}
