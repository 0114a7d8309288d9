/*
 * Turns the top-level configuration JSON into a Config by reading seven sections with
 * optJSONObject and handing each to its own helper. The map-valued sections (catalogs, lenses,
 * mappings, workflows, services) come back as empty maps when the section is missing or is not an
 * object, while analytics and privacy policy come back as null. The per-entry helpers create a
 * fresh child deserializer for each entry and drop empty keys and non-object values. The String
 * entry point only parses the text and delegates, and it returns null on null or malformed input.
 */
package it.dralefen.sdk.internal.config;

import android.text.TextUtils;

import it.dralefen.sdk.internal.BaseResponseDeserializer;
import it.dralefen.sdk.internal.Catalog;
import it.dralefen.sdk.internal.MappingSpec;
import it.dralefen.sdk.internal.DralefenPrivacyPolicyImpl;
import it.dralefen.sdk.internal.Workflow;
import it.dralefen.sdk.internal.analytics.Analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigDeserializer extends BaseResponseDeserializer<Config> {

    private static final String KEY_ANALYTICS = "analytics";
    private static final String KEY_CATALOGS = "catalogs";
    private static final String KEY_LENS_SPECS = "lenses";
    private static final String KEY_MAPPINGS = "mappings";
    private static final String KEY_PRIVACY_POLICY = "privacy_policy";
    private static final String KEY_SERVICES = "services";
    private static final String KEY_WORKFLOWS = "workflows";

    private Analytics parseAnalytics(JSONObject json) {
        if (json != null) {
            return new AnalyticsDeserializer().parseAnalytics(json);
        } else {
            return null;
        }
    }

    /**
     * Maps each catalog key to its parsed Catalog. For
     * {"c1":{"endpoint":"a"},"":{"endpoint":"b"},"c2":5} only c1 survives: the empty key fails
     * isEmpty, and optJSONObject returns null for "c2" because 5 is not an object. Unlike mappings
     * and workflows, the key is used only as the map key and is not written into the Catalog.
     */
    private Map<String, Catalog> parseCatalogs(JSONObject json) {
        Map<String, Catalog> catalogs = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String catalogId = iterator.next();
                JSONObject catalogJson = json.optJSONObject(catalogId);
                if (!TextUtils.isEmpty(catalogId) && catalogJson != null) {
                    Catalog catalog = new CatalogDeserializer().parseCatalog(catalogJson);
                    if (catalog != null) {
                        catalogs.put(catalogId, catalog);
                    }
                }
            }
        }
        return catalogs;
    }

    private Map<String, LensSpec> parseLensSpecs(JSONObject json) {
        Map<String, LensSpec> lensSpecs = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String lensId = iterator.next();
                JSONObject lensSpecJson = json.optJSONObject(lensId);
                if (!TextUtils.isEmpty(lensId) && lensSpecJson != null) {
                    // The lens id goes into the deserializer's constructor, so each LensSpec is
                    // created already carrying its map key, which is why a new deserializer is
                    // built per entry.
                    LensSpec lensSpec = new LensSpecDeserializer(lensId).parseLensSpec(lensSpecJson);
                    if (lensSpec != null) {
                        lensSpecs.put(lensId, lensSpec);
                    }
                }
            }
        }
        return lensSpecs;
    }

    private Map<String, MappingSpec> parseMappingSpecs(JSONObject json) {
        Map<String, MappingSpec> mappingSpecs = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String mappingId = iterator.next();
                JSONObject mappingJson = json.optJSONObject(mappingId);
                if (!TextUtils.isEmpty(mappingId) && mappingJson != null) {
                    MappingSpec mappingSpec = new MappingSpecDeserializer().parseMappingSpec(mappingJson);
                    if (mappingSpec != null) {
                        // The map key is written as mappingId, separate from the "identifier"
                        // field that MappingSpecDeserializer stores through setId.
                        mappingSpec.setMappingId(mappingId);
                        mappingSpecs.put(mappingId, mappingSpec);
                    }
                }
            }
        }
        return mappingSpecs;
    }

    private DralefenPrivacyPolicyImpl parsePrivacyPolicy(JSONObject json) {
        if (json != null) {
            return new DralefenPrivacyPolicyDeserializer().deserialize(json);
        } else {
            return null;
        }
    }

    /**
     * Services are kept as raw JSON objects, and unlike the other map sections no key or value is
     * filtered. An empty key is kept, and a value that is not an object is stored as null, so
     * readers of this map must expect null values.
     */
    private Map<String, JSONObject> parseServices(JSONObject json) {
        Map<String, JSONObject> services = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String serviceUid = iterator.next();
                services.put(serviceUid, json.optJSONObject(serviceUid));
            }
        }
        return services;
    }

    private Map<String, Workflow> parseWorkflows(JSONObject json) {
        Map<String, Workflow> workflows = new HashMap<>();
        if (json != null) {
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String workflowId = iterator.next();
                JSONObject workflowJson = json.optJSONObject(workflowId);
                if (!TextUtils.isEmpty(workflowId) && workflowJson != null) {
                    Workflow workflow = new WorkflowDeserializer().parseWorkflow(workflowJson);
                    if (workflow != null) {
                        // The workflow's id comes only from its map key, because
                        // WorkflowDeserializer reads no id from the entry itself.
                        workflow.setId(workflowId);
                        workflows.put(workflowId, workflow);
                    }
                }
            }
        }
        return workflows;
    }

    @Override
    public Config deserialize(String jsonString) {
        if (jsonString != null) {
            try {
                // JSONException from malformed text is swallowed, so callers get null for both
                // null and unparsable input.
                return deserialize(new JSONObject(jsonString));
            } catch (JSONException e) {
            }
        }
        return null;
    }

    @Override
    public Config deserialize(JSONObject json) {
        if (json != null) {
            // The map-valued setters always receive a non-null map, because each helper creates
            // its map before checking its input.
            Config config = new Config();
            config.setAnalytics(parseAnalytics(json.optJSONObject(KEY_ANALYTICS)));
            config.setCatalogs(parseCatalogs(json.optJSONObject(KEY_CATALOGS)));
            config.setLensSpecs(parseLensSpecs(json.optJSONObject(KEY_LENS_SPECS)));
            config.setMappingSpecs(parseMappingSpecs(json.optJSONObject(KEY_MAPPINGS)));
            config.setPrivacyPolicy(parsePrivacyPolicy(json.optJSONObject(KEY_PRIVACY_POLICY)));
            config.setWorkflows(parseWorkflows(json.optJSONObject(KEY_WORKFLOWS)));
            config.setServices(parseServices(json.optJSONObject(KEY_SERVICES)));
            return config;
        } else {
            return null;
        }
    }
}
