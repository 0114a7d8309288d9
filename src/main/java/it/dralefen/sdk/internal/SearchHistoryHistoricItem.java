/*
 * History row for a completed search, view type 4, showing a title and a result count taken from
 * the search response. The title is the name of the first product of the first result, mapped with
 * the MappingSpec that the config gives for that result's mapping id, while the count sums item
 * counts over all results. The count is cached on the first call and the title only once a name
 * was found; deliverImage loads the request bitmap through SearchRequest.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.helpers.DralefenSearchRequestInterface;
import it.dralefen.sdk.internal.config.ConfigHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchHistoryHistoricItem extends SearchHistoryItem {

    private final DralefenSearch search;
    private final ConfigHelper config;

    /**
     * Null means the count has not been worked out yet; 0 after computing means no items.
     */
    private Integer cachedCount;
    private String cachedTitle;

    SearchHistoryHistoricItem(DralefenSearch search, ConfigHelper config) {
        // These asserts act only when assertions are enabled; the null checks on search below
        // still guard each method.
        assert search != null;
        assert config != null;

        this.search = search;
        this.config = config;
    }

    String getId() {
        return search != null ? search.getId() : null;
    }

    void deliverImage(BitmapResultListener listener) {
        if (listener == null || search == null) {
            return;
        }

        DralefenSearchRequestInterface request = search.getRequest();
        ((SearchRequest) request).loadBitmap(listener);
    }

    String getTitle() {
        // cachedTitle is set only when a product name was obtained, so a search without one
        // repeats the lookup on every call and returns "".
        if (cachedTitle != null) {
            return cachedTitle;
        }

        if (search == null) {
            return "";
        }

        DralefenSearchResponse response = search.getResponse();
        if (response != null) {
            List<DralefenSearchResult> searchResults = response.getResults();
            // Each missing piece ends in "": no response, no or empty results, a null first
            // result, no items, or no mapping spec for its mapping id.
            if (searchResults != null && !searchResults.isEmpty()) {
                DralefenSearchResult result = searchResults.get(0);
                if (result != null && result.getItems() != null && result.getItems().length() > 0) {
                    MappingSpec mappingSpec = config.getMappingSpecFromMappingId(result.getMappingId());
                    if (mappingSpec != null) {
                        // A JSONException from reading item 0, for example when it is not an
                        // object, is swallowed and leaves the title empty.
                        try {
                            JSONArray json = result.getItems();
                            JSONObject jsonProduct = json.getJSONObject(0);
                            Product product = ProductMapper.fromJsonObject(jsonProduct, mappingSpec);
                            if (product != null) {
                                cachedTitle = product.getName();
                            }
                        } catch (JSONException ignored) {}
                    }
                }
            }
        }

        if (cachedTitle != null) {
            return cachedTitle;
        }

        return "";
    }

    String getCount() {
        if (cachedCount != null) {
            return String.valueOf(cachedCount);
        }

        if (search == null) {
            return "";
        }

        // Set to 0 before summing so the count is cached even with no response or no results.
        // Example: results holding 3 items, null items and 5 items give "8".
        cachedCount = 0;
        DralefenSearchResponse response = search.getResponse();
        if (response != null) {
            List<DralefenSearchResult> searchResults = response.getResults();
            if (searchResults != null) {
                for (DralefenSearchResult result : searchResults) {
                    if (result != null) {
                        JSONArray json = result.getItems();
                        if (json != null) {
                            cachedCount += json.length();
                        }
                    }
                }
            }
        }

        return String.valueOf(cachedCount);
    }

    @Override
    int getViewType() {
        return 4;
    }
}
