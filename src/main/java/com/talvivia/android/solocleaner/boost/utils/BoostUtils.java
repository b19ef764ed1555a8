/*
 * Builds and posts the single ongoing notification that reports what share of device memory is in
 * use and opens the boost screen when tapped. Each call reuses the same id, so it replaces the
 * earlier notification rather than adding another.
 */
package com.talvivia.android.solocleaner.boost.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.solocleaner.boost.view.impl.BoostActivity;
import com.talvivia.android.solocleaner.common.utils.AppInstalledChecker;

/** The ongoing boost notification. */
public final class BoostUtils {
  private static final int NOTIFICATION_ID = 1001;
  private static final String CHANNEL = "boost";

  private BoostUtils() {}

  /** Shows (or refreshes) the memory in use; a tap opens the boost screen from the "noti" source (2). */
  public static void updateNotification(Context context) {
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Channels exist only from API 26; creating one that already exists with the same id only
    // updates its name, so calling this on every refresh is allowed.
    if (Build.VERSION.SDK_INT >= 26) {
      nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.boost_title),
          NotificationManager.IMPORTANCE_LOW));
    }
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    AppInstalledChecker.readMemoryInfo(context, mi);
    // Percent used is (total − available) × 100 / total in long arithmetic, then cast; e.g. total
    // 4000 MB and available 1000 MB give 3000 × 100 / 4000 = 75. A zero total yields 0 instead of
    // dividing by zero.
    int percent = mi.totalMem == 0 ? 0 : (int) ((mi.totalMem - mi.availMem) * 100 / mi.totalMem);
    // NEW_TASK lets the activity start in a task of its own, as required when the launch does not
    // come from an activity.
    Intent intent = new Intent(context, BoostActivity.class).putExtra("sourceType", 2)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // UPDATE_CURRENT keeps one PendingIntent for request code 0 and refreshes its extras;
    // IMMUTABLE stops the receiving side from changing the intent.
    PendingIntent tap = PendingIntent.getActivity(context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    nm.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
        .setSmallIcon(R.mipmap.btn_boost)
        .setContentTitle(context.getString(R.string.boost_title))
        .setContentText(context.getString(R.string.boost_notification_text, percent))
        .setOngoing(true)
        .setContentIntent(tap)
        .build());
  }
}
