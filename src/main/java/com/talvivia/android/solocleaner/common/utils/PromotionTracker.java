/*
 * Opens store pages and other apps from the application context. launchApp starts an installed app
 * by its launch intent and falls back to its store page when the package has none. Every launch
 * goes through start, which adds FLAG_ACTIVITY_NEW_TASK because the context is not an activity.
 * When nothing can handle the intent, start logs instead of throwing.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talvivia.android.solocleaner.SoloCleanApplication;

public class PromotionTracker {
    public static void openRatePage() {
        openGooglePlay(SoloCleanApplication.getAppContext().getPackageName(), "rate");
    }

    public static void launchApp(String pkg, String source) {
        Intent intent = SoloCleanApplication.getAppContext().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            openGooglePlay(pkg, source);
        } else {
            start(intent);
        }
    }

    public static void openGooglePlay(String pkg, String source) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
    }

    private static void start(Intent intent) {
        try {
            SoloCleanApplication.getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LogUtils.debug("PromotionTracker", e.toString());
        }
    }
}
