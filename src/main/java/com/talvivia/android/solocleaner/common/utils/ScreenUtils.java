/*
 * Reads screen measures from the display metrics and converts density-independent pixels to
 * pixels.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // The platform dimen is looked up by name; when it is absent the id is 0 and the height
        // returned is 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
