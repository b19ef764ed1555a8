/*
 * Lists every row of MediaStore's external audio collection, grouped by folder, through
 * CategoryFilesActivity.
 */
package com.talvivia.android.solocleaner.storage.view.impl;

import android.provider.MediaStore;

public class CategoryMusicsActivity extends CategoryFilesActivity {
    public CategoryMusicsActivity() {
        super(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
    }
}
