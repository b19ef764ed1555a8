/*
 * Base screen for one media category. A subclass fixes a MediaStore URI and an optional selection;
 * onCreate runs queryGroups on a background thread and hands the result to an ExpandableListView
 * on the main thread. queryGroups reads each row's path, size and modification time. It keeps rows
 * under the primary external storage, buckets them into one CategoryGroup per parent folder, and
 * returns the groups sorted by folder path.
 */
package com.talvivia.android.solocleaner.storage.view.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import com.talvivia.android.boostlibrary.utils.ThreadUtils;
import com.talvivia.android.solocleaner.common.utils.StorageInfo;
import com.talvivia.android.solocleaner.storage.adapter.CategoryFileAdapter;
import com.talvivia.android.solocleaner.storage.model.CategoryFile;
import com.talvivia.android.solocleaner.storage.model.CategoryGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists one category's media files under the primary external storage, grouped by folder.
 */
public abstract class CategoryFilesActivity extends AppCompatActivity {
    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;

    /**
     * Subclasses calling super(uri, null) get a null selection and an empty selectionArgs array,
     * so every row of the collection is read.
     */
    protected CategoryFilesActivity(Uri uri, String selection, String... selectionArgs) {
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ExpandableListView listView = new ExpandableListView(this);
        setContentView(listView);
        // The MediaStore query blocks, so it runs off the main thread; the adapter is set back on
        // the main thread because views may only be touched there.
        ThreadUtils.runInBackground(() -> {
            final List<CategoryGroup> groups = queryGroups(this, uri, selection, selectionArgs);
            ThreadUtils.runOnMainThread(() -> listView.setAdapter(new CategoryFileAdapter(this, groups)));
        });
    }

    static List<CategoryGroup> queryGroups(Context context, Uri uri, String selection, String... selectionArgs) {
        // TreeMap orders groups by String.compareTo on the folder path, so "/x/B" comes before
        // "/x/a" because uppercase sorts before lowercase.
        Map<String, CategoryGroup> groups = new TreeMap<>();
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED};
        // No sort order is given, so files within a group keep the provider's row order.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Skips rows with no DATA path and rows outside the primary external storage, such
                // as secondary volumes.
                if (path != null && path.startsWith(StorageInfo.EXTERNAL_STORAGE_PATH)) {
                    File file = new File(path);
                    // The parent folder path is both the map key and the group's path, so all
                    // files of one folder share one group.
                    CategoryGroup group = groups.get(file.getParent());
                    if (group == null) {
                        group = new CategoryGroup(file.getParent());
                        groups.put(group.getPath(), group);
                    }
                    // DATE_MODIFIED is in seconds.
                    group.getFiles().add(new CategoryFile(file.getName(), cursor.getLong(2) * 1000, cursor.getLong(1)));
                }
            }
            cursor.close();
        }
        // Copies the values in key order; a null cursor yields an empty list.
        return new ArrayList<>(groups.values());
    }
}
