/*
 * Helpers around installed apps and navigation: a package's update time, leaving to the launcher
 * or restarting at the home screen, and a scan that sizes every installed app. The scan runs
 * through the supplied TaskManager's execute and hands both lists to the callback through its
 * post.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talvivia.android.solocleaner.SoloCleanApplication;
import com.talvivia.android.solocleaner.apps.model.AppItem;
import com.talvivia.android.solocleaner.main.view.impl.HomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    public interface AppDetailsCallback {
        void onAppDetailsLoaded(List<AppItem> recommendItems, List<AppItem> appItems);
    }

    public static Long getAppLastInstallTime(PackageManager pm, String pkg) {
        try {
            // Returns lastUpdateTime, which equals the install time until the package is updated;
            // 0 means the package was not found.
            return pm.getPackageInfo(pkg, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public static void goHome(Activity activity) {
        // Opens whichever launcher handles the HOME category; the current activity is left
        // running.
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
    }

    public static void clearTaskAndGoMain(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** Sizes are package file lengths; answers on the main thread. */
    public static void getAllAppDetails(AppDetailsCallback callback, TaskManager taskManager) {
        taskManager.execute(() -> {
            List<AppItem> apps = new ArrayList<>();
            List<AppItem> recommended = new ArrayList<>();
            for (ApplicationInfo info : SoloCleanApplication.getAppContext().getPackageManager().getInstalledApplications(0)) {
                // The size is only the length of the file at sourceDir; a null sourceDir counts as
                // 0, and File.length also gives 0 for a file it cannot read.
                AppItem item = new AppItem(info.packageName, info.sourceDir == null ? 0 : new File(info.sourceDir).length());
                apps.add(item);
                // Recommended holds non-system apps, as the same AppItem objects that are in the
                // full list.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    recommended.add(item);
                }
            }
            // The callback takes the recommended list first, then all apps.
            taskManager.post(() -> callback.onAppDetailsLoaded(recommended, apps));
        });
    }
}
