package it.dralefen.sdk.internal.analytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** An analytics event kind: its name, its category and the properties it carries. */
public abstract class BaseEventDescriptor {

    private final String name;
    private final List<String> properties;

    protected BaseEventDescriptor(String name, String... properties) {
        this.name = name;
        this.properties = properties != null ? Arrays.asList(properties) : Collections.<String>emptyList();
    }

    public String getName() {
        return name;
    }

    public List<String> getProperties() {
        return properties;
    }

    public abstract String getCategory();
}
