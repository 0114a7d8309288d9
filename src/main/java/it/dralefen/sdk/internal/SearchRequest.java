/*
 * Rebuilds a past search's request for the history screens as a value that other classes can only
 * read, filled by its Builder. The id and timestamp are fixed at construction. The remaining
 * fields are written by Builder methods straight into the one instance that the Builder holds. The
 * request keeps no bitmap: both getBitmap and loadBitmap ask the image storage for the entry
 * stored under this request's id.
 */
package it.dralefen.sdk.internal;

import android.graphics.Bitmap;

import it.dralefen.sdk.DralefenLegacySearchType;
import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;

import org.json.JSONObject;

/** The request of a search read back from history; its image is loaded from image storage. */
class SearchRequest implements DralefenSearchRequestInterface {

    private final DralefenImageStorage imageStorage;
    private final String id;
    private final String timestamp;
    private Float[] anchor;
    private String countryCode;
    private String languageCode;
    private String imageUrl;
    private boolean demoMode;
    private JSONObject workflowOptions;

    /**
     * Private, so requests can only be made through Builder.
     */
    private SearchRequest(DralefenImageStorage imageStorage, String id, String timestamp) {
        this.imageStorage = imageStorage;
        this.id = id;
        this.timestamp = timestamp;
    }

    /** Hands the stored image, or null, to the listener on the main thread. */
    void loadBitmap(BitmapResultListener listener) {
        imageStorage.getImageAsync(id, listener);
    }

    /**
     * Reads the stored image on the calling thread; loadBitmap is the asynchronous form.
     */
    @Override
    public Bitmap getBitmap() {
        return imageStorage.getImage(id);
    }

    @Override
    public Float[] getAnchor() {
        return anchor;
    }

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public String getLanguageCode() {
        return languageCode;
    }

    @Override
    public boolean isDemoMode() {
        return demoMode;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public JSONObject getWorkflowOptions() {
        return workflowOptions;
    }

    /**
     * Maps the workflow options to the older search type by key presence alone. A "barcode" key
     * gives ONE_D and wins even when "image_match" is also present. An "image_match" key on its
     * own gives TWO_D. No options, or neither key, gives null.
     */
    @Override
    public DralefenLegacySearchType getLegacySearchType() {
        if (workflowOptions == null) {
            return null;
        }
        if (workflowOptions.has("barcode")) {
            return DralefenLegacySearchType.ONE_D;
        }
        return workflowOptions.has("image_match") ? DralefenLegacySearchType.TWO_D : null;
    }

    /**
     * build hands out the wrapped instance itself, not a copy, so calling a setter on the same
     * Builder afterwards changes a request that was already returned; use one Builder per request.
     */
    static class Builder {
        private final SearchRequest request;

        Builder(DralefenImageStorage imageStorage, String id, String timestamp) {
            request = new SearchRequest(imageStorage, id, timestamp);
        }

        Builder setAnchor(Float[] anchor) {
            request.anchor = anchor;
            return this;
        }

        Builder setCountryCode(String countryCode) {
            request.countryCode = countryCode;
            return this;
        }

        Builder setLanguageCode(String languageCode) {
            request.languageCode = languageCode;
            return this;
        }

        Builder setImageUrl(String imageUrl) {
            request.imageUrl = imageUrl;
            return this;
        }

        Builder setDemoMode(boolean demoMode) {
            request.demoMode = demoMode;
            return this;
        }

        Builder setWorkflowOptions(JSONObject workflowOptions) {
            request.workflowOptions = workflowOptions;
            return this;
        }

        SearchRequest build() {
            return request;
        }
    }
}
