package it.dralefen.sdk.internal.config;

import java.util.List;

/** A lens of the config: the local detectors it runs and the workflow it searches with. */
public class LensSpec {

    private final String lensId;
    private List<String> localDetectors;
    private String workflow;

    public LensSpec(String lensId) {
        this.lensId = lensId;
    }

    public String getLensId() {
        return lensId;
    }

    public List<String> getLocalDetectors() {
        return localDetectors;
    }

    public void setLocalDetectors(List<String> localDetectors) {
        this.localDetectors = localDetectors;
    }

    public String getWorkflow() {
        return workflow;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }
}
