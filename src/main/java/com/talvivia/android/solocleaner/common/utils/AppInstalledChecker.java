/*
 * Static wrappers around ActivityManager, PackageManager and the API level; the ones without a
 * Context parameter use the application context, so they need the application created first.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.talvivia.android.solocleaner.SoloCleanApplication;

public class AppInstalledChecker {
    private static ActivityManager manager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static int getRunningAppCount(Context context) {
        int count = 0;
        // Counts processes other than this app's own; on newer Android versions the list holds
        // only the caller's processes, which gives 0.
        for (RunningAppProcessInfo info : manager(context).getRunningAppProcesses()) {
            if (info.pid != Process.myPid()) {
                count++;
            }
        }
        return count;
    }

    public static boolean isInstalled(String pkg) {
        try {
            // Flags 0 asks for no extra details; the lookup matters only for whether it throws.
            SoloCleanApplication.getAppContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean supportsCollapsing() {
        // Depends only on the API level, true from 21 on.
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isRestricted() {
        // Short-circuits below API 28, where isBackgroundRestricted does not exist, returning
        // false.
        return Build.VERSION.SDK_INT >= 28 && manager(SoloCleanApplication.getAppContext()).isBackgroundRestricted();
    }

    public static void readMemoryInfo(Context context, ActivityManager.MemoryInfo info) {
        // Fills the caller's object in place; the caller allocates it.
        manager(context).getMemoryInfo(info);
    }
}
