package it.dralefen.sdk;

import java.util.List;

/**
 * Lets the host veto the SDK's default result layers: returning false from a method means the host
 * shows the item (or the list) itself and the SDK dismisses its layers.
 */
public interface DralefenUIDelegate {
    boolean shouldDisplayDefaultItemDetailLayerForItem(DralefenItemDescriptor itemDescriptor);

    boolean shouldDisplayDefaultListLayerForItems(List<DralefenItemDescriptor> itemDescriptors);
}
