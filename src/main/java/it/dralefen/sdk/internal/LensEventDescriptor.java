/*
 * Builds the named analytics events for lens interactions, all in the Lens Interaction category.
 * Each factory returns a new descriptor with its own property keys.
 */
package it.dralefen.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.dralefen.sdk.internal.analytics.BaseEventDescriptor;

class LensEventDescriptor extends BaseEventDescriptor {

    /**
     * Used for events that carry no property keys.
     */
    private LensEventDescriptor(
            @NonNull String name
    ) {
        super(name);
    }

    static LensEventDescriptor lensActivated(){
        return new LensEventDescriptor("Lens - activate", "lens_id");
    }

    static LensEventDescriptor lensPickerTapped(){
        return new LensEventDescriptor("Lens Picker - tap");
    }

    static LensEventDescriptor lensMenuItemTapped(){
        return new LensEventDescriptor("Lens Menu Item - tap", "lens_id");
    }

    static LensEventDescriptor lensExitTapped(){
        return new LensEventDescriptor("Lens Exit - tap");
    }

    static LensEventDescriptor searchHistoryTapped(){
        return new LensEventDescriptor("Search History - tap");
    }

    static LensEventDescriptor itemResultTapped(){
        // The only lens event with three property keys: item id, position and url.
        return new LensEventDescriptor("Item Result - tap", "item_id", "item_position", "item_url");
    }

    private LensEventDescriptor(
            @NonNull String name,
            @Nullable String... properties
    ) {
        super(name, properties);
    }

    @NonNull
    @Override
    public String getCategory() {
        return "Lens Interaction";
    }
}
