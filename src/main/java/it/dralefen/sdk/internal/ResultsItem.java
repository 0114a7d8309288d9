/*
 * Holds the products of one result group as view type 3 and keeps two indexes apart. selectedIndex
 * is a plain field that ResultsViewHolder writes while scrolling and reads to restore the scroll
 * position. The chosen product's index lives in BatchCaptureStorageManager under this item's id,
 * and every call to it passes 0 as the other argument.
 */
package it.dralefen.sdk.internal;

import java.util.List;

class ResultsItem extends ListItem {

    private int selectedIndex;
    private final String id;
    private List<Product> items;
    private final BatchCaptureStorageManager matchesProvider;

    ResultsItem(String id, List<Product> items, BatchCaptureStorageManager matchesProvider) {
        this.id = id;
        this.items = items;
        this.matchesProvider = matchesProvider;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    int getViewType() {
        return 3;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    void selectItem(Product resultItem) {
        if (resultItem == null) return;
        matchesProvider.storeSelectedIndex(items.indexOf(resultItem), 0, id);
    }

    Product getItem(int index) {
        // Returns null when there are no items or when index is at or past the end of the list.
        return items != null && index < items.size() ? items.get(index) : null;
    }


    int getItemCount() {
        return items != null ? items.size() : 0;
    }

    Product getSelectedItem() {
        if (items == null) return null;
        if (items.isEmpty()) return null;
        int selected = matchesProvider.getSelectedItemIndex(0, id);
        return items.get(selected);
    }

    int indexOfItem(Product resultItem) {
        // The null, empty and absent cases all return 0, the same value as for the first product.
        if (resultItem == null) return 0;
        if (items == null) return 0;
        if (items.isEmpty()) return 0;
        if (!items.contains(resultItem)) return 0;

        return items.indexOf(resultItem);
    }

    boolean isSelected(int positionInArray) {
        int selectedIndex = matchesProvider.getSelectedItemIndex(0, id);
        return positionInArray == selectedIndex;
    }
}
