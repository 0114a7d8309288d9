/*
 * Tracks saved product codes as colours, each with its own set of sizes, plus one flat set of
 * every size added. Callers add colours or colour-size pairs, then ask about membership with
 * contains or the total with countItems.
 */
package com.zalmerix.external.repository.saveditems;

import com.zalmerix.domain.data.saveditems.ColourCode;
import com.zalmerix.domain.data.saveditems.ProductCode;
import com.zalmerix.domain.data.saveditems.SizeCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class SavedItemsRegistry {

    private final Map<ColourCode, Set<SizeCode>> sizesByColour = new HashMap<>();

    /**
     * This set is flat across colours, so contains on a SizeCode is true once that size was added
     * under any colour.
     */
    private final Set<SizeCode> allSizes = new HashSet<>();

    private boolean hasColour(ColourCode colourCode) {
        return sizesByColour.containsKey(colourCode);
    }

    private boolean hasSize(SizeCode sizeCode) {
        return allSizes.contains(sizeCode);
    }

    public boolean contains(ProductCode productCode) {
        if (productCode instanceof ColourCode) {
            return hasColour((ColourCode) productCode);
        }
        // Any ProductCode that is not a ColourCode must be a SizeCode, or this cast throws a
        // ClassCastException.
        return hasSize((SizeCode) productCode);
    }

    public void addColour(ColourCode colourCode) {
        // An existing colour keeps the sizes it already has.
        if (!hasColour(colourCode)) {
            sizesByColour.put(colourCode, new HashSet<SizeCode>());
        }
    }

    public void addSize(ColourCode colourCode, SizeCode sizeCode) {
        if (!hasColour(colourCode)) {
            final Set<SizeCode> sizesAsSet = new HashSet<>();
            sizesAsSet.add(sizeCode);
            sizesByColour.put(colourCode, sizesAsSet);
        } else {
            final Set<SizeCode> sizesForColour = sizesByColour.get(colourCode);
            sizesForColour.add(sizeCode);
            sizesByColour.put(colourCode, sizesForColour);
        }

        allSizes.add(sizeCode);
    }

    public int countItems() {
        int count = 0;
        // Example: colour A with sizes S and M, plus colour B with no sizes, gives 2 + 1 = 3. A
        // size saved under two colours counts once for each colour.
        for (ColourCode c : sizesByColour.keySet()) {
            Set<SizeCode> s = sizesByColour.get(c);
            // A colour without sizes counts as one item
            if (s.isEmpty()) {
                count += 1;
            } else {
                count += s.size();
            }
        }
        return count;
    }
}
