/*
 * Builds the storage overview on a background thread. It queries MediaStore for the sizes of
 * images, audio and video kept under the primary external storage path. The sums become category
 * cards, next to two placeholder cards for apps and big files, and a summary card that splits
 * device capacity into per-category fractions. The finished list reaches the caller's callback on
 * the main thread. App sizes are computed separately by loadAppsSize, which hands the inherited
 * taskManager to AppUtils so that cancel can stop that work.
 */
package com.talvivia.android.solocleaner.storage.scanner.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.boostlibrary.utils.SizeFormatter;
import com.talvivia.android.boostlibrary.utils.ThreadUtils;
import com.talvivia.android.solocleaner.apps.model.AppItem;
import com.talvivia.android.solocleaner.apps.view.impl.AppsActivity;
import com.talvivia.android.solocleaner.common.utils.AppUtils;
import com.talvivia.android.solocleaner.common.utils.StorageInfo;
import com.talvivia.android.solocleaner.storage.scanner.CategoryScanner;
import com.talvivia.android.solocleaner.storage.model.StorageCategory;
import com.talvivia.android.solocleaner.storage.view.impl.CategoryBigFilesActivity;
import com.talvivia.android.solocleaner.storage.view.impl.CategoryMusicsActivity;
import com.talvivia.android.solocleaner.storage.view.impl.CategoryPicsActivity;
import com.talvivia.android.solocleaner.storage.view.impl.CategoryVideosActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public final class CategoryScannerImpl extends BaseCategoryScanner implements CategoryScanner {

    @Inject
    public CategoryScannerImpl() {
    }

    @Override
    public void cancel() {
        // Cancels whatever is registered with the inherited task manager; the work in
        // loadCategories goes through ThreadUtils and is not handed this manager.
        taskManager.cancelAll();
    }

    @Override
    public void loadCategories(final Context context, final CategoriesCallback callback) {
        // Every ContentResolver query and storage lookup below runs inside this runnable, keeping
        // them off the main thread.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final List<StorageCategory> categories = new ArrayList<>();

                // picture category
                List<Long> pics = queryFileSizes(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                final StorageCategory picsCategory = new StorageCategory();
                // Type 1 marks the per-category cards; only the summary card below uses type 0.
                picsCategory.setType(1);
                // The title carries the number of matching files, which is the length of the list
                // queryFileSizes returned.
                picsCategory.setTitle(context.getString(R.string.storage_pics_count, pics.size()));
                picsCategory.setDescription(context.getString(R.string.storage_pics_description));
                picsCategory.setIconRes(R.mipmap.storage_category_pics);
                long picsTotalBytes = sumSizes(pics);
                picsCategory.setSizeText(SizeFormatter.format(picsTotalBytes));
                picsCategory.setSize(picsTotalBytes);
                picsCategory.setActionTextRes(R.string.storage_category_pics_all);
                picsCategory.setActivityClassName(CategoryPicsActivity.class.getName());

                // apps category
                final StorageCategory appsCategory = new StorageCategory();
                appsCategory.setType(1);
                // Only the title, description, icon and action are set, with no size or size text;
                // total app bytes come from loadAppsSize instead.
                appsCategory.setTitle(context.getString(R.string.storage_calculating));
                appsCategory.setDescription(context.getString(R.string.apps_apps_desc));
                appsCategory.setIconRes(R.mipmap.storage_category_apps);
                appsCategory.setActionTextRes(R.string.storage_category_apps_all);
                appsCategory.setActivityClassName(AppsActivity.class.getName());

                // music category
                List<Long> musics = queryFileSizes(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                final StorageCategory musicsCategory = new StorageCategory();
                musicsCategory.setType(1);
                musicsCategory.setTitle(context.getString(R.string.storage_musics_count, musics.size()));
                musicsCategory.setDescription(context.getString(R.string.storage_musics_description));
                musicsCategory.setIconRes(R.mipmap.storage_category_musics);
                long musicsTotalBytes = sumSizes(musics);
                musicsCategory.setSizeText(SizeFormatter.format(musicsTotalBytes));
                musicsCategory.setSize(musicsTotalBytes);
                musicsCategory.setActionTextRes(R.string.storage_category_musics_all);
                musicsCategory.setActivityClassName(CategoryMusicsActivity.class.getName());

                // video category
                List<Long> videos = queryFileSizes(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                final StorageCategory videosCategory = new StorageCategory();
                videosCategory.setType(1);
                videosCategory.setTitle(context.getString(R.string.storage_videos_count, videos.size()));
                videosCategory.setDescription(context.getString(R.string.storage_videos_description));
                videosCategory.setIconRes(R.mipmap.storage_category_videos);
                long videosTotalBytes = sumSizes(videos);
                videosCategory.setSizeText(SizeFormatter.format(videosTotalBytes));
                videosCategory.setSize(videosTotalBytes);
                videosCategory.setActionTextRes(R.string.storage_category_videos_all);
                videosCategory.setActivityClassName(CategoryVideosActivity.class.getName());

                // big file category
                final StorageCategory bigFilesCategory = new StorageCategory();
                bigFilesCategory.setType(1);
                // Like the apps card, this one gets a calculating title and no size here.
                bigFilesCategory.setTitle(context.getString(R.string.storage_calculating));
                bigFilesCategory.setDescription(context.getString(R.string.storage_big_files_description));
                bigFilesCategory.setIconRes(R.mipmap.storage_category_big_files);
                bigFilesCategory.setActionTextRes(R.string.storage_category_big_files);
                bigFilesCategory.setActivityClassName(CategoryBigFilesActivity.class.getName());

                // overall storage usage, split by category as fractions of the total
                final StorageCategory allCategory = new StorageCategory();
                allCategory.setType(0);
                long totalBytes = StorageInfo.getTotalBytes();
                allCategory.setSizeText(SizeFormatter.format(totalBytes));
                allCategory.setSize(totalBytes);
                long freeBytes = StorageInfo.getFreeBytes();
                // Each ratio is category bytes over device total, for example 3,200,000,000
                // picture bytes on a 64,000,000,000-byte volume gives 0.05; with a total of zero,
                // Java float division yields NaN or Infinity instead of throwing.
                allCategory.setPicsRatio((float) picsTotalBytes / (float) totalBytes);
                // Zero divided by the total, so the apps share is 0 at this stage because app
                // sizes are not yet known.
                allCategory.setAppsRatio((float) 0 / (float) totalBytes);
                allCategory.setMusicsRatio((float) musicsTotalBytes / (float) totalBytes);
                allCategory.setVideosRatio((float) videosTotalBytes / (float) totalBytes);
                // Used space is total minus free, so 16,000,000,000 free of 64,000,000,000 gives
                // 0.75.
                allCategory.setUsedRatio(((float) (totalBytes - freeBytes)) / (float) totalBytes);

                // The list order is fixed: summary card first, then pictures, apps, music, videos
                // and big files.
                categories.add(allCategory);
                categories.add(picsCategory);
                categories.add(appsCategory);
                categories.add(musicsCategory);
                categories.add(videosCategory);
                categories.add(bigFilesCategory);

                // Posted back to the main thread so the callback can touch views; with a null
                // callback the scan still runs and its result is dropped.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCategoriesLoaded(categories);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadAppsSize(final AppsSizeCallback listener) {
        AppUtils.getAllAppDetails(new AppUtils.AppDetailsCallback() {
            @Override
            public void onAppDetailsLoaded(List<AppItem> recommendItems, List<AppItem> appItems) {
                // Only appItems are summed and counted; the recommended items list is not used.
                long totalBytes = 0;
                for (AppItem item : appItems) {
                    totalBytes += item.getSize();
                }

                if (listener != null) {
                    listener.onAppsSizeLoaded(totalBytes, appItems.size());
                }
            }
        }, this.taskManager);
    }

    /**
     * Returns 0 for an empty list; each boxed Long is unboxed as it is added.
     */
    private long sumSizes(List<Long> sizes) {
        long sum = 0;
        for (Long size : sizes) {
            sum += size;
        }

        return sum;
    }

    /**
     * Fetches every row of the given MediaStore table with no selection, then filters in Java by
     * file path, keeping one size per row that passes; a null cursor gives an empty list.
     */
    private List<Long> queryFileSizes(Context context, Uri uri) {
        List<Long> sizes = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATA,
        };
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column indices are looked up again for every row; both columns come from the
                // projection above.
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                // only count media on the primary external storage
                if (path != null && path.startsWith(StorageInfo.EXTERNAL_STORAGE_PATH)) {
                    sizes.add(size);
                }
                cursor.moveToNext();
            }
            // Closed once the loop finishes, releasing the query's resources.
            cursor.close();
        }

        return sizes;
    }
}
