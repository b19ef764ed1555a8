package com.talvivia.android.boostlibrary.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

/** Stand-in for the boost library's PermissionUtils: the usage-access permission. */
public final class PermissionUtils {
  private PermissionUtils() {}

  public static boolean hasUsagePermission(Context context) {
    AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    return ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
        context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
  }

  public static void requestUsagePermission(Activity activity) {
    activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
  }
}
