// Stand-in for Firebase Storage's ListResult: the files found under a folder.
package com.google.firebase.storage;

import java.util.Collections;
import java.util.List;

public class ListResult {
    private final List<StorageReference> items;

    ListResult(List<StorageReference> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public List<StorageReference> getItems() {
        return items;
    }
}
