/*
 * Loads the dralefen/config.json test resource into a ConfigManager and checks that the search
 * response helper turns raw result items into Product objects only for datasets the config maps,
 * reading each field from the item JSON.
 */
package it.dralefen.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import it.dralefen.sdk.DralefenSearchResult;
import it.dralefen.sdk.internal.config.ConfigDeserializer;
import it.dralefen.sdk.internal.config.ConfigHelper;
import it.dralefen.sdk.internal.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The config's mappings turn raw result items into products. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigMappingTest {

    @Test
    public void mappingsReadTheItemFieldsOfTheirDataset() throws Exception {
        String json;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("dralefen/config.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // resource as one token.
            json = scanner.next();
        }
        ConfigManager configManager = new ConfigManager();
        // The config is set on the manager before the helper is built on top of it through a
        // ConfigHelper.
        configManager.setConfig(new ConfigDeserializer().deserialize(json));
        DralefenSearchResponseHelper helper = new DralefenSearchResponseHelper(new ConfigHelper(configManager));

        // One item with a numeric Code, a nested PrimaryImage under Images, and a single
        // SizeProduct holding list and sale prices.
        JSONObject item = new JSONObject("{\"Code\":101,\"Name\":\"Red wrap dress\",\"Description\":\"Midi wrap dress\","
                + "\"Url\":\"https://shop.test/p/101\",\"Images\":{\"PrimaryImage\":\"https://img.shop.test/101.jpg\"},"
                + "\"SizeProducts\":{\"SizeProduct\":{\"\":\"101-10\",\"Price\":39.99,\"SalePrice\":29.99}}}");
        SearchResponseImpl response = new SearchResponseImpl();
        List<DralefenSearchResult> results = Arrays.asList(
                new DralefenSearchResult(new JSONArray().put(item), "", "shop-products", "products"),
                // a dataset that the config has no mapping for gives no products
                new DralefenSearchResult(new JSONArray().put(item), "", "unmapped", "products"));
        response.setResults(results);

        List<Product> products = helper.getItems(response);

        // Both results hold the same item, but only shop-products has a mapping, so two results
        // give one product.
        assertEquals(1, products.size());
        Product product = products.get(0);
        // The numeric Code 101 comes back as the string 101, and the prices come back as strings
        // too: 39.99 for the list price and 29.99 for the sale price, both from the SizeProduct.
        assertEquals("101", product.getId());
        assertEquals("Red wrap dress", product.getName());
        assertEquals("Midi wrap dress", product.getDescription());
        assertEquals("https://img.shop.test/101.jpg", product.getImageUrl());
        assertEquals("39.99", product.getPrice());
        assertEquals("29.99", product.getSalePrice());
    }
}
