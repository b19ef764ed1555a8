/*
 * Thin wrapper over android.util.Log at debug level.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
