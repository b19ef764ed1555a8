/*
 * Storage manager screen, which asks for the storage permission first and closes if it is denied.
 * Once the permission is granted, the scanner's rows fill a ListView, and two rows are then
 * patched in place. The apps row is patched once both the rows and the apps' size have arrived, in
 * either order. The big-files row is patched from a background query of the same MediaStore rows
 * the big-files screen lists. Destroying the screen cancels the scanner's pending work.
 */
package com.talvivia.android.solocleaner.storage.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.boostlibrary.utils.SizeFormatter;
import com.talvivia.android.boostlibrary.utils.ThreadUtils;
import com.talvivia.android.solocleaner.apps.view.impl.AppsActivity;
import com.talvivia.android.solocleaner.common.utils.PermissionHelper;
import com.talvivia.android.solocleaner.storage.model.CategoryGroup;
import com.talvivia.android.solocleaner.storage.model.StorageCategory;
import com.talvivia.android.solocleaner.storage.scanner.CategoryScanner;
import com.talvivia.android.solocleaner.storage.scanner.impl.CategoryScannerImpl;

import java.util.List;

/**
 * The storage manager screen: the volume overview, then one row per category opening its screen.
 */
public class StorageActivity extends AppCompatActivity {
    /**
     * One scanner per screen instance; onDestroy cancels it.
     */
    private final CategoryScanner scanner = new CategoryScannerImpl();
    private ArrayAdapter<StorageCategory> adapter;
    /**
     * -1 means the apps' size has not arrived yet; 0 is a valid answer, so the check in
     * showAppsSize is "< 0".
     */
    private long appsBytes = -1;
    private int appsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        setContentView(listView);
        // MediaStore answers only with the storage permission.
        PermissionHelper.requestPermission(this, new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                load(listView);
            }

            @Override
            public void onDenied() {
                // Without the permission nothing can be listed, so the screen closes.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    private void load(final ListView listView) {
        // Both loads start together and their callbacks may arrive in either order, which is why
        // showAppsSize is called from both.
        scanner.loadCategories(this, categories -> {
            adapter = new CategoryAdapter(categories);
            listView.setAdapter(adapter);
            // Covers the case where the apps' size arrived before the rows; otherwise the guard
            // returns and the apps callback fills the row later.
            showAppsSize();
            // Started only after the adapter exists, because showBigFiles goes through fillRow,
            // which reads adapter.
            ThreadUtils.runInBackground(() -> {
                final List<CategoryGroup> groups = CategoryBigFilesActivity.queryGroups(this);
                ThreadUtils.runOnMainThread(() -> showBigFiles(groups));
            });
        });
        scanner.loadAppsSize((bytes, count) -> {
            appsBytes = bytes;
            appsCount = count;
            // If the rows are not in yet, the guard in showAppsSize returns and the categories
            // callback repeats the call.
            showAppsSize();
        });
    }

    @Override
    protected void onDestroy() {
        scanner.cancel();
        super.onDestroy();
    }

    /**
     * Fills the apps row once both the categories and the apps' size are in.
     */
    private void showAppsSize() {
        if (adapter == null || appsBytes < 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            StorageCategory category = adapter.getItem(i);
            if (category.getType() == 0) {
                // Ratio of apps bytes to the overview row's volume size; 8 GB of apps on a 32 GB
                // volume gives 0.25, drawn as 25%.
                category.setAppsRatio((float) appsBytes / (float) category.getSize());
            }
        }
        // The apps row keeps its own size, separate from the overview ratio set above.
        fillRow(AppsActivity.class, getString(R.string.storage_apps_count, appsCount), appsBytes);
    }

    /**
     * Fills the big-files row with the count and size of the files its screen lists.
     */
    private void showBigFiles(List<CategoryGroup> groups) {
        // Totals over all folders; groups of 2 and 3 files give a count of 5 and the sum of both
        // groups' sizes.
        int count = 0;
        long bytes = 0;
        for (CategoryGroup group : groups) {
            count += group.getFiles().size();
            bytes += group.getSize();
        }
        fillRow(CategoryBigFilesActivity.class, getString(R.string.storage_big_files_count, count), bytes);
    }

    /**
     * Gives the row that opens the given screen its title and size.
     */
    private void fillRow(Class<?> screen, String title, long bytes) {
        // Every row whose class name matches is updated; if none matches, only the redraw below
        // happens.
        for (int i = 0; i < adapter.getCount(); i++) {
            StorageCategory category = adapter.getItem(i);
            if (screen.getName().equals(category.getActivityClassName())) {
                category.setTitle(title);
                category.setSizeText(SizeFormatter.format(bytes));
                category.setSize(bytes);
            }
        }
        // The items were changed in place, so the list must be told to redraw them.
        adapter.notifyDataSetChanged();
    }

    private class CategoryAdapter extends ArrayAdapter<StorageCategory> {
        CategoryAdapter(List<StorageCategory> categories) {
            super(StorageActivity.this, 0, categories);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Inflates only when no recycled view is offered; a recycled view still carries
                // the previous item's texts and listener, so every field below is set again.
                view = getLayoutInflater().inflate(R.layout.storage_category_item, parent, false);
            }
            final StorageCategory category = getItem(position);
            // The overview row shows computed percentages instead of its title and description.
            boolean overview = category.getType() == 0;
            ((TextView) view.findViewById(R.id.storage_category_title_text_view)).setText(overview
                    ? getString(R.string.storage_used, percent(category.getUsedRatio())) : category.getTitle());
            ((TextView) view.findViewById(R.id.storage_category_description_text_view)).setText(overview
                    ? getString(R.string.storage_shares, percent(category.getPicsRatio()), percent(category.getAppsRatio()),
                    percent(category.getMusicsRatio()), percent(category.getVideosRatio())) : category.getDescription());
            ((ImageView) view.findViewById(R.id.storage_category_icon_image_view)).setImageResource(category.getIconRes());
            ((TextView) view.findViewById(R.id.storage_category_size_text_view)).setText(category.getSizeText());
            Button action = (Button) view.findViewById(R.id.storage_category_action_button);
            // Visibility is set on every bind, because a recycled view may come from the other
            // kind of row.
            action.setVisibility(overview ? View.GONE : View.VISIBLE);
            if (!overview) {
                action.setText(category.getActionTextRes());
                // The row is captured per bind, so a reused view's click opens the current row's
                // screen.
                action.setOnClickListener(v -> startActivity(
                        new Intent().setClassName(StorageActivity.this, category.getActivityClassName())));
            }
            return view;
        }

        private int percent(float ratio) {
            // Math.round rounds to the nearest whole percent: 0.254 gives 25 and 0.996 gives 100.
            return Math.round(ratio * 100);
        }
    }
}
