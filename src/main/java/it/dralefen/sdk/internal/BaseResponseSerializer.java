package it.dralefen.sdk.internal;

import org.json.JSONObject;

/** Writes T in the JSON shape that the matching deserializer reads. */
public abstract class BaseResponseSerializer<T> {
    public abstract JSONObject convertToJsonObject(T model);

    public abstract String serialize(T model);
}
