/*
 * Overlay permission exists only from API 23, so older versions report true without asking
 * Settings.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class OverlayChecker {
    public static boolean canDrawOverlay(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }
}
