package it.dralefen.sdk.helpers;

import android.graphics.Bitmap;

import it.dralefen.sdk.DralefenLegacySearchType;

import org.json.JSONObject;

/** What a search asked for. */
public interface DralefenSearchRequestInterface {
    Float[] getAnchor();

    Bitmap getBitmap();

    String getCountryCode();

    String getLanguageCode();

    boolean isDemoMode();

    String getImageUrl();

    /** When the request was made, as DateTimeUtils formats it. */
    String getTimestamp();

    JSONObject getWorkflowOptions();

    DralefenLegacySearchType getLegacySearchType();
}
