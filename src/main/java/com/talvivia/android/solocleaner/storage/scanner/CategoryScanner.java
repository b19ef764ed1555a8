/*
 * Contract for loading the storage screen. loadCategories delivers the list rows and loadAppsSize
 * delivers the installed apps' total bytes and count, each through its own callback and in no
 * fixed order. StorageActivity calls cancel from onDestroy.
 */
package com.talvivia.android.solocleaner.storage.scanner;

import android.content.Context;

import com.talvivia.android.solocleaner.storage.model.StorageCategory;

import java.util.List;

/**
 * Loads the storage overview and the installed apps' total size.
 */
public interface CategoryScanner {
    void cancel();

    void loadCategories(Context context, CategoriesCallback callback);

    void loadAppsSize(AppsSizeCallback callback);

    interface CategoriesCallback {
        void onCategoriesLoaded(List<StorageCategory> categories);
    }

    interface AppsSizeCallback {
        void onAppsSizeLoaded(long bytes, int count);
    }
}
