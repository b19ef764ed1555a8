/*
 * Opens the app's store page only when the user asked for an update; automatic checks do nothing.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.Activity;

public class UpdateHelper {
    public static void checkUpdate(Activity activity, boolean byUser) {
        if (byUser) {
            PromotionTracker.openGooglePlay(activity.getPackageName(), "update");
        }
    }
}
