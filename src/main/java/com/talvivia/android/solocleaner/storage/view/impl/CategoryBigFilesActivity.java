/*
 * Lists files of at least 10 MB from MediaStore's external files collection. It reuses the
 * grouping query of CategoryFilesActivity so that the storage overview can count exactly what this
 * screen shows.
 */
package com.talvivia.android.solocleaner.storage.view.impl;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.talvivia.android.solocleaner.storage.model.CategoryGroup;

import java.util.List;

/**
 * Files of 10 MB or more.
 */
public class CategoryBigFilesActivity extends CategoryFilesActivity {
    private static final Uri URI = MediaStore.Files.getContentUri("external");
    private static final String SELECTION = MediaStore.MediaColumns.SIZE + " >= ?";
    /**
     * 10 << 20 is 10 × 1,048,576 = 10,485,760 bytes, passed as a string because selection
     * arguments are strings.
     */
    private static final String MIN_SIZE = String.valueOf(10 << 20);

    public CategoryBigFilesActivity() {
        super(URI, SELECTION, MIN_SIZE);
    }

    /** The files this screen lists, by folder; blocks, so call it off the main thread. */
    public static List<CategoryGroup> queryGroups(Context context) {
        // Static, so StorageActivity can size its big-files row with the same URI, selection and
        // bound as this screen.
        return queryGroups(context, URI, SELECTION, MIN_SIZE);
    }
}
