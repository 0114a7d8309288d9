package it.dralefen.sdk.internal.config;

import it.dralefen.sdk.internal.MappingSpec;
import it.dralefen.sdk.internal.Workflow;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Looks things up in the loaded config: workflows, lenses and mappings. */
public class ConfigHelper {

    /** The endpoints key of a workflow's WebSocket endpoint; a workflow with one endpoint uses it. */
    static final String ENDPOINT_KEY = "default";
    private static final List<String> LENS_IDS = Arrays.asList("dralefen.1D", "dralefen.2D", "dralefen.3D", "dralefen.universal");

    private final ConfigManager configManager;

    public ConfigHelper(ConfigManager configManager) {
        this.configManager = configManager;
    }

    private Map<String, Workflow> workflows() {
        Config config = configManager.getConfig();
        return config != null ? config.getWorkflows() : null;
    }

    /** Null when no workflow of the config has this name. */
    public String getWorkflowIdFromName(String name) {
        Map<String, Workflow> workflows = workflows();
        if (workflows != null && name != null) {
            for (Workflow workflow : workflows.values()) {
                if (name.equals(workflow.getName())) {
                    return workflow.getId();
                }
            }
        }
        return null;
    }

    /** Null for an unknown workflow or one without endpoints. */
    public String getWorkflowEndpointFromWorkflowId(String workflowId) {
        Map<String, Workflow> workflows = workflows();
        Workflow workflow = workflows != null ? workflows.get(workflowId) : null;
        if (workflow == null || workflow.getEndpoints() == null || workflow.getEndpoints().isEmpty()) {
            return null;
        }
        Map<String, String> endpoints = workflow.getEndpoints();
        if (endpoints.containsKey(ENDPOINT_KEY)) {
            return endpoints.get(ENDPOINT_KEY);
        }
        return endpoints.size() == 1 ? endpoints.values().iterator().next() : null;
    }

    /** The workflow id of a lens of the config; null for an unknown lens. */
    public String getWorkflowIdFromLensId(String lensId) {
        Config config = configManager.getConfig();
        LensSpec lensSpec = config != null && config.getLensSpecs() != null ? config.getLensSpecs().get(lensId) : null;
        return lensSpec != null ? lensSpec.getWorkflow() : null;
    }

    /** Whether the id names one of the SDK's lenses (the config may still lack it). */
    public boolean isValidLensId(String lensId) {
        return LENS_IDS.contains(lensId);
    }

    public MappingSpec getMappingSpecFromMappingId(String mappingId) {
        Config config = configManager.getConfig();
        return config != null ? config.getMappingSpecFromMappingId(mappingId) : null;
    }
}
