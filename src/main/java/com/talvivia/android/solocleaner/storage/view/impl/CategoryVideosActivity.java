/*
 * Lists every row of MediaStore's external video collection, grouped by folder, through
 * CategoryFilesActivity.
 */
package com.talvivia.android.solocleaner.storage.view.impl;

import android.provider.MediaStore;

public class CategoryVideosActivity extends CategoryFilesActivity {
    public CategoryVideosActivity() {
        super(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }
}
