// Stand-in for the EvdeNor push manager's preference: a declared key with its type and current value.
package com.evdenor.manager.preferences;

public class EvdeNorPreference {
    public enum Type {
        STRING,
        NUMBER
    }

    private final String key;
    private final String label;
    private final Type type;
    private final Object value;

    public EvdeNorPreference(String key, String label, Type type, Object value) {
        this.key = key;
        this.label = label;
        this.type = type;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public Type getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
