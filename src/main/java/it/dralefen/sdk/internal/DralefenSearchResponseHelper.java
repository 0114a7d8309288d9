/*
 * Reads items out of a search response in which each result holds a JSON items array. The
 * raw-index methods address items by position across all results' arrays concatenated in order.
 * getItems and getItemAt instead map each item to a Product, using the mapping spec that
 * configHelper returns for that result's mapping id.
 */
package it.dralefen.sdk.internal;

import it.dralefen.sdk.DralefenSearchResponse;
import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.helpers.DralefenSearch;
import it.dralefen.sdk.internal.config.ConfigHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DralefenSearchResponseHelper {

  private final ConfigHelper configHelper;

  public DralefenSearchResponseHelper(ConfigHelper configHelper) {
    assert configHelper != null;

    this.configHelper = configHelper;
  }

  /**
   * getItems reads configHelper, so mapping products needs an instance made with the public
   * constructor.
   */
  DralefenSearchResponseHelper() {
    configHelper = null;
  }

  List<Product> getItemsFromSearch(DralefenSearch search) {
    return search != null ? getItems(search.getResponse()) : null;
  }

  /**
   * The index counts only mapped products. Results without a mapping spec and entries that are not
   * objects take up no positions, and an index at or past the count gives null.
   */
  Product getItemAt(DralefenSearchResponse response, int index) {
    if (response == null)
      return null;

    List<Product> items = getItems(response);

    if (items == null)
      return null;
    if (items.size() <= index)
      return null;

    return items.get(index);
  }

  public ConfigHelper getConfigHelper() {
    return configHelper;
  }

  public String getResultTypeForRawItemIndex(DralefenSearchResponse response, int index) {

    if (response == null) {
      return null;
    }

    if (response.getResults() == null) {
      return null;
    }

    // Example: with results holding 3 and 2 items, index 4 is not below 3 after the first result
    // but is below 5 after the second, so the second result's type is returned. Null or item-less
    // results add nothing.
    int totalItems = 0;
    for (DralefenSearchResult result : response.getResults()) {
      if (result != null && result.getItems() != null) {
        totalItems += result.getItems().length();

        if (index < totalItems) {
          return result.getType();
        }

      }
    }
    return null;
  }

  List<JSONObject> getRawItems(DralefenSearchResponse response) {

    if (response == null) {
      return null;
    }

    if (response.getResults() == null) {
      return null;
    }

    List<JSONObject> list = new ArrayList<>();

    // Keeps only object entries, so positions in this list can differ from the raw index used by
    // getRawItemAt, which counts every array entry.
    for (DralefenSearchResult result : response.getResults()) {

      JSONArray currentItems = result.getItems();

      if (currentItems != null) {
        for (int i = 0; i < currentItems.length(); i++) {
          JSONObject item = currentItems.optJSONObject(i);
          if (item != null) {
            list.add(item);
          }
        }
      }
    }

    return list;
  }

  List<Product> getItems(DralefenSearchResponse response) {

    if (response == null) {
      return null;
    }

    if (response.getResults() == null) {
      return null;
    }

    List<Product> list = new ArrayList<>();

    for (DralefenSearchResult result : response.getResults()) {

      // A result whose mapping id has no spec is skipped entirely.
      MappingSpec mappingSpec = configHelper.getMappingSpecFromMappingId(result.getMappingId());

      if (mappingSpec == null) {
        continue;
      }

      JSONArray currentItems = result.getItems();

      if (currentItems != null) {
        for (int i = 0; i < currentItems.length(); i++) {
          JSONObject item = currentItems.optJSONObject(i);
          if (item != null) {
            Product product = ProductMapper.fromJsonObject(item, mappingSpec);
            list.add(product);
          }
        }
      }
    }

    return list;
  }

  int countItems(List<DralefenSearchResult> results) {

    int total = 0;
    for (DralefenSearchResult result : results) {

      if (result != null && result.getItems() != null) {
        total += result.getItems().length();
      }
    }
    return total;
  }

  JSONObject getRawItemAt(DralefenSearchResponse response, int rawIndex) {

    if (response == null)
      return null;

    List<DralefenSearchResult> results = response.getResults();

    return getRawItemFromList(results, rawIndex);
  }

  JSONObject getRawItemFromList(List<DralefenSearchResult> results, int rawIndex) {

    if (results == null || results.isEmpty())
      return null;

    int totalItems = countItems(results);

    if (rawIndex >= totalItems)
      return null;

    for (int i = 0; i < results.size(); i++) {

      DralefenSearchResult result = results.get(i);

      if (result == null)
        continue;

      JSONArray items = result.getItems();

      if (items == null)
        continue;
      if (items.length() <= 0)
        continue;

      // Each array's length is subtracted in turn. With lengths 3 and 2 and rawIndex 4, the first
      // result leaves 1, and the second returns its entry 1; an entry at that position that is not
      // an object gives null.
      if (rawIndex < items.length()) {
        return items.optJSONObject(rawIndex);
      } else {
        rawIndex -= items.length();
      }
    }

    return null;
  }
}
