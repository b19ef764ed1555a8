/*
 * Reads the locker flag from preferences through PrefsManager, treating a missing key as off; the
 * key constant is shared with LockerSettings.
 */
package com.talvivia.android.solocleaner.screenLock.util;

import android.content.Context;

import com.talvivia.android.solocleaner.common.utils.PrefsManager;

/** Reads the locker setting. */
public final class ScreenLockUtils {
  public static final String KEY_SCREEN_LOCKER_ENABLED = "KEY_SCREEN_LOCKER_ENABLED";

  private ScreenLockUtils() {}

  public static boolean isLockerEnabled(Context context) {
    return PrefsManager.getInstance().getBoolean(KEY_SCREEN_LOCKER_ENABLED, false);
  }
}
