/*
 * Checks the storage screens and CategoryScannerImpl against a fake media provider. Media is
 * registered under the "media" authority, so content-resolver queries for MediaStore uris get the
 * rows put into ROWS; setUp refills them before each test, and a test may add more rows before it
 * starts a screen. Scanning runs in the background and answers on the main thread, so waitFor
 * polls a condition while idling the main looper. Tests then read the adapters' views and models,
 * or call the scanner with callbacks.
 */
package com.talvivia.android.solocleaner.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.solocleaner.common.utils.StorageInfo;
import com.talvivia.android.solocleaner.storage.adapter.CategoryFileAdapter;
import com.talvivia.android.solocleaner.storage.model.CategoryFile;
import com.talvivia.android.solocleaner.storage.model.CategoryGroup;
import com.talvivia.android.solocleaner.storage.model.StorageCategory;
import com.talvivia.android.solocleaner.storage.scanner.impl.CategoryScannerImpl;
import com.talvivia.android.solocleaner.storage.view.impl.CategoryPicsActivity;
import com.talvivia.android.solocleaner.storage.view.impl.StorageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final String EXT = StorageInfo.EXTERNAL_STORAGE_PATH;

    /** Media rows by uri: {size, path, date modified in seconds}. */
    public static class Media extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance and the tests never hold it.
         */
        static final Map<Uri, Object[][]> ROWS = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, so a query with a null projection
            // fails here. Each column takes its cell from the row by position: SIZE from cell 0,
            // DATA from cell 1, anything else from cell 2. A uri with no rows gives an empty
            // cursor.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS.containsKey(uri) ? ROWS.get(uri) : new Object[0][]) {
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row[column.equals(MediaStore.MediaColumns.SIZE) ? 0
                            : column.equals(MediaStore.MediaColumns.DATA) ? 1 : 2]);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        new File(EXT).mkdirs();
        Media.ROWS.clear();
        // Of the five image rows, only the three under EXT count. The row under another mount and
        // the row with a null path are skipped. That gives 2048 + 1024 + 3072 = 6144 bytes, "6.0
        // KB" across 3 pictures. The DCIM folder holds 2048 + 3072 = 5120 bytes, "5.0 KB", and
        // Pictures is a second folder.
        Media.ROWS.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new Object[][]{
                {2048L, EXT + "/DCIM/a.jpg", 0L}, {1024L, EXT + "/Pictures/b.png", 0L},
                {3072L, EXT + "/DCIM/c.jpg", 0L}, {9999L, "/mnt/other/d.jpg", 0L}, {9999L, null, 0L}});
        Media.ROWS.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new Object[][]{{512L, EXT + "/Music/e.mp3", 0L}});
        // Registered after ROWS is filled, under MediaStore's authority, so the app's queries
        // reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * Polls for up to 300 × 10 ms, idling the main looper each time so results posted from
     * background work get delivered. The final assert fails the test on a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storageManagerListsOverviewAndCategoriesAndOpensThem() throws Exception {
        // Two files under EXT, of 20 MB and 12 MB, count as big files, giving "2 big files" and
        // "32.0 MB". The 30 MB file under another mount is ignored.
        Media.ROWS.put(MediaStore.Files.getContentUri("external"), new Object[][]{
                {20L << 20, EXT + "/Download/a.zip", 0L}, {12L << 20, EXT + "/Movies/b.mkv", 0L}, {30L << 20, "/mnt/other/c.zip", 0L}});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent manage = new Intent("android.os.storage.action.MANAGE_STORAGE");
        // The system's manage-storage action must resolve to one of this app's activities. The
        // test starts that activity by its resolved class name.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(manage, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), manage).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The rows fill in asynchronously, so the test waits until the apps row (2) and the
        // big-files row (5) both have a size.
        waitFor(() -> list.getAdapter() != null && ((StorageCategory) list.getAdapter().getItem(2)).getSizeText() != null
                && ((StorageCategory) list.getAdapter().getItem(5)).getSizeText() != null);

        ListAdapter adapter = list.getAdapter();
        assertEquals(6, adapter.getCount());
        View overview = adapter.getView(0, null, list);
        assertTrue(text(overview, R.id.storage_category_title_text_view).endsWith("% used"));
        // Row 0 is the usage overview: its title ends in "% used", it has no action button and its
        // apps ratio is above 0.
        assertEquals(View.GONE, overview.findViewById(R.id.storage_category_action_button).getVisibility());
        assertTrue(text(adapter.getView(2, null, list), R.id.storage_category_title_text_view).endsWith(" apps"));
        assertTrue(((StorageCategory) adapter.getItem(0)).getAppsRatio() > 0);
        assertEquals("2 big files", text(adapter.getView(5, null, list), R.id.storage_category_title_text_view));
        assertEquals("32.0 MB", text(adapter.getView(5, null, list), R.id.storage_category_size_text_view));
        // The action of row 1, the pictures row, must open CategoryPicsActivity.
        adapter.getView(1, null, list).findViewById(R.id.storage_category_action_button).performClick();
        assertEquals(CategoryPicsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageScreenWithoutStorageAccessClosesAndLoadsNothing() throws Exception {
        StorageActivity activity = Robolectric.setupActivity(StorageActivity.class);
        // Answers the activity's own permission request with a denial, using the request code that
        // it sent.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // Gives any background load time to post, then idles the main looper, so a missing adapter
        // really means nothing was loaded.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(((ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getAdapter());
    }

    @Test
    public void appsSizeSumsInstalledAppsAndCancelDropsIt() throws Exception {
        // Counts the packages that were already installed, so the two added below can be checked
        // as an exact increase.
        int before = RuntimeEnvironment.getApplication().getPackageManager().getInstalledApplications(0).size();
        for (String pkg : new String[]{"x.one", "x.two"}) {
            // Each fake package points at a real 1000-byte file, so at least 2000 bytes must be
            // added to the apps size.
            File apk = File.createTempFile(pkg, ".apk");
            try (FileOutputStream out = new FileOutputStream(apk)) {
                out.write(new byte[1000]);
            }
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.sourceDir = apk.getPath();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // -1 marks "no answer yet". The count is written last, so waiting on result[1] also covers
        // the bytes.
        long[] result = {-1, -1};
        CategoryScannerImpl scanner = new CategoryScannerImpl();
        scanner.loadAppsSize((bytes, count) -> {
            result[0] = bytes;
            result[1] = count;
        });
        waitFor(() -> result[1] >= 0);
        assertEquals(before + 2, result[1]);
        assertTrue(result[0] >= 2000);

        result[1] = -1;
        // cancel right after the start must drop the answer. After 200 ms and an idle, the count
        // is still -1.
        scanner.loadAppsSize((bytes, count) -> result[1] = count);
        scanner.cancel();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, result[1]);
    }

    @Test
    public void categoryScreenGroupsFilesByFolderAndChecksThem() throws Exception {
        ExpandableListView list = (ExpandableListView) ((ViewGroup) Robolectric.setupActivity(CategoryPicsActivity.class)
                .findViewById(android.R.id.content)).getChildAt(0);
        // The category screen loads pictures, which setUp split into the DCIM and Pictures
        // folders. DCIM comes first, holding a.jpg.
        waitFor(() -> list.getExpandableListAdapter() != null);
        CategoryFileAdapter adapter = (CategoryFileAdapter) list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        View folder = adapter.getGroupView(0, true, null, list);
        assertEquals("DCIM", text(folder, R.id.storage_category_folder_name_text_view));
        assertEquals("5.0 KB", text(folder, R.id.storage_category_folder_size_text_view));
        assertEquals("a.jpg", text(adapter.getChildView(0, 0, false, null, list), R.id.storage_category_file_name_text_view));

        CategoryGroup group = (CategoryGroup) adapter.getGroup(0);
        // Checking the folder checks every file in it. Unchecking one file then leaves the group
        // state null, meaning mixed.
        folder.findViewById(R.id.storage_category_folder_check_box).performClick();
        assertTrue(group.getFiles().get(0).isChecked() && group.getFiles().get(1).isChecked());
        adapter.getChildView(0, 1, false, null, list).findViewById(R.id.storage_category_file_check_box).performClick();
        assertNull(group.getState());
    }

    @Test
    public void scannerCountsOnlyExternalMediaAndGivesUsedShareOfVolume() throws Exception {
        List<StorageCategory> result = new ArrayList<>();
        new CategoryScannerImpl().loadCategories(RuntimeEnvironment.getApplication(), result::addAll);
        waitFor(() -> !result.isEmpty());
        File volume = new File(EXT);
        // The used share must match the volume's (total − usable) / total, within 0.01.
        assertEquals((volume.getTotalSpace() - volume.getUsableSpace()) / (float) volume.getTotalSpace(),
                result.get(0).getUsedRatio(), 0.01f);
        assertEquals("3 pictures", result.get(1).getTitle());
        assertEquals("6.0 KB", result.get(1).getSizeText());
        // No video rows were given, so the videos row shows a zero count and "0 B".
        assertEquals("0 videos", result.get(4).getTitle());
        assertEquals("0 B", result.get(4).getSizeText());
    }

    @Test
    public void folderIsCheckedWhenAllFilesAreNotWhenNoneAndUnsetWhenSome() {
        // The state is three-valued: FALSE when no file is checked, null when some are, TRUE when
        // all are. setChecked(TRUE) checks every file. After setChecked(null), file b is
        // unchecked.
        CategoryGroup group = new CategoryGroup(EXT + "/DCIM");
        group.getFiles().add(new CategoryFile("a", 0, 1));
        group.getFiles().add(new CategoryFile("b", 0, 1));
        assertEquals(Boolean.FALSE, group.getState());
        group.getFiles().get(0).setChecked(true);
        assertNull(group.getState());
        group.setChecked(true);
        assertEquals(Boolean.TRUE, group.getState());
        group.setChecked(null);
        assertFalse(group.getFiles().get(1).isChecked());
    }
}
