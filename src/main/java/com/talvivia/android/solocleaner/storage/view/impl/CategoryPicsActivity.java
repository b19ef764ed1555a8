/*
 * Lists every row of MediaStore's external images collection, grouped by folder, through
 * CategoryFilesActivity.
 */
package com.talvivia.android.solocleaner.storage.view.impl;

import android.provider.MediaStore;

public class CategoryPicsActivity extends CategoryFilesActivity {
    public CategoryPicsActivity() {
        super(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
    }
}
