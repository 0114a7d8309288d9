package it.dralefen.sdk.labs;

import it.dralefen.sdk.DralefenItemDescriptor;

import java.util.List;

/** A list built from a batch capture: its name and the item picked from each search. */
public class DralefenListDescriptor {
    private final String name;
    private final List<DralefenItemDescriptor> items;

    public DralefenListDescriptor(String name, List<DralefenItemDescriptor> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<DralefenItemDescriptor> getItems() {
        return items;
    }
}
