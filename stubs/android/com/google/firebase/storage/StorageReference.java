// Stand-in for Firebase Storage's StorageReference: a file or folder under the storage folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The files directly in this folder, by name. */
    public Task<ListResult> listAll() {
        File folder;
        try {
            folder = file();
        } catch (FileNotFoundException e) {
            return Tasks.forException(e);
        }
        List<StorageReference> items = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                // Subfolders are left out here, while Firebase's listAll reports them as prefixes.
                if (file.isFile()) items.add(child(file.getName()));
            }
        }
        return Tasks.forResult(new ListResult(items));
    }

    /** A file: URI of the stored file; fails when there is none. */
    public Task<Uri> getDownloadUrl() {
        try {
            File file = file();
            if (!file.isFile()) throw new FileNotFoundException("No object at " + path);
            return Tasks.forResult(Uri.fromFile(file));
        } catch (FileNotFoundException e) {
            return Tasks.forException(e);
        }
    }

    private File file() throws FileNotFoundException {
        String root = System.getProperty(FirebaseStorage.ROOT_DIR_PROPERTY, "");
        if (root.isEmpty()) {
            throw new FileNotFoundException("No storage folder set (" + FirebaseStorage.ROOT_DIR_PROPERTY + ")");
        }
        return path.isEmpty() ? new File(root) : new File(root, path);
    }

    @Override
    public String toString() {
        return "gs://" + path;
    }
}
