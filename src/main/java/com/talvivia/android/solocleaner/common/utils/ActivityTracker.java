/*
 * Process-wide singleton holding a weak reference to the last activity passed to register, so the
 * tracker does not keep that activity alive.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> current;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(Activity activity) {
        // Each call replaces the previous reference.
        current = new WeakReference<>(activity);
    }
}
