package com.talvivia.android.solocleaner.storage.view.impl;

import android.provider.MediaStore;

/**
 * Files of 10 MB or more.
 */
public class CategoryBigFilesActivity extends CategoryFilesActivity {
    public CategoryBigFilesActivity() {
        super(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.SIZE + " >= ?", String.valueOf(10 << 20));
    }
}
