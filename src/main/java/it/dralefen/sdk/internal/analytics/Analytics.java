package it.dralefen.sdk.internal.analytics;

/** The analytics section of the config: where events are posted. */
public class Analytics {

    private String endpoint;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }
}
