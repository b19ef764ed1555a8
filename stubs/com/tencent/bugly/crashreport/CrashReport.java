package com.tencent.bugly.crashreport;

import android.util.Log;

/** Stand-in for the Bugly crash reporter: caught exceptions are only logged. */
public class CrashReport {
    public static void postCatchedException(Throwable t) {
        // Unlike Bugly, which uploads the throwable to its crash-report service, this writes it
        // only to logcat.
        Log.e("CrashReport", "caught", t);
    }
}
