/*
 * Holds the parsed client config as plain mutable fields: analytics settings, catalogs, lens
 * specs, mapping specs, the privacy policy, workflows and raw service JSON, with each map keyed by
 * an id string. Nothing is validated, and any field is null until it is set.
 * getMappingSpecFromMappingId is the only member that guards against a missing map.
 */
package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.internal.Catalog;
import it.dralefen.sdk.internal.DralefenPrivacyPolicyImpl;
import it.dralefen.sdk.internal.MappingSpec;
import it.dralefen.sdk.internal.Workflow;
import it.dralefen.sdk.internal.analytics.Analytics;

import org.json.JSONObject;

import java.util.Map;

/** The client config that the server returns when the SDK opens. */
public class Config {

    private Analytics analytics;
    private Map<String, Catalog> catalogs;
    /**
     * Keyed by lens id; ConfigHelper reads a lens's workflow id from here.
     */
    private Map<String, LensSpec> lensSpecs;
    private Map<String, MappingSpec> mappingSpecs;
    private DralefenPrivacyPolicyImpl privacyPolicy;
    /**
     * Keyed by workflow id, so looking a workflow up by its name means scanning the values.
     */
    private Map<String, Workflow> workflows;
    /**
     * Each service is kept as raw JSON under its key, with no typed model.
     */
    private Map<String, JSONObject> services;

    public Analytics getAnalytics() {
        return analytics;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public Map<String, Catalog> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(Map<String, Catalog> catalogs) {
        this.catalogs = catalogs;
    }

    public Map<String, LensSpec> getLensSpecs() {
        return lensSpecs;
    }

    public void setLensSpecs(Map<String, LensSpec> lensSpecs) {
        this.lensSpecs = lensSpecs;
    }

    public Map<String, MappingSpec> getMappingSpecs() {
        return mappingSpecs;
    }

    public void setMappingSpecs(Map<String, MappingSpec> mappingSpecs) {
        this.mappingSpecs = mappingSpecs;
    }

    /** Null for an unknown id. */
    public MappingSpec getMappingSpecFromMappingId(String mappingId) {
        // A missing map or a null id both give null instead of a NullPointerException, so
        // getMappingSpecFromMappingId(null) returns null even when specs are loaded.
        return mappingSpecs != null && mappingId != null ? mappingSpecs.get(mappingId) : null;
    }

    public DralefenPrivacyPolicyImpl getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(DralefenPrivacyPolicyImpl privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public Map<String, Workflow> getWorkflows() {
        return workflows;
    }

    public void setWorkflows(Map<String, Workflow> workflows) {
        this.workflows = workflows;
    }

    public Map<String, JSONObject> getServices() {
        return services;
    }

    public void setServices(Map<String, JSONObject> services) {
        this.services = services;
    }
}
