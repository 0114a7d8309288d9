package it.dralefen.sdk.internal;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** JSON text to and from the values that search history stores. */
public class JsonUtils {

    /** Null for an empty or unreadable text. */
    public JSONArray parseJsonArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null for an empty or unreadable text. */
    public JSONObject parseWorkflowOptions(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonArrayString(List<String> values) {
        return values != null ? new JSONArray(values).toString() : null;
    }
}
