package it.dralefen.sdk.internal;

import org.json.JSONObject;

/** Reads a server answer, as text or as parsed JSON, into T. */
public abstract class BaseResponseDeserializer<T> {
    public abstract T deserialize(String value);

    public abstract T deserialize(JSONObject value);
}
