/*
 * Saves the locker flag and, when turning it on, starts the controller. Turning it off only stores
 * the flag, after which the controller's receiver ignores screen-on broadcasts.
 */
package com.talvivia.android.solocleaner.settings.util;

import android.content.Context;

import com.talvivia.android.solocleaner.common.utils.PrefsManager;
import com.talvivia.android.solocleaner.screenLock.screen.service.ScreenLockController;
import com.talvivia.android.solocleaner.screenLock.util.ScreenLockUtils;

/** Stores the locker setting; turning it on starts the locker. */
public final class LockerSettings {
  private LockerSettings() {}

  public static void saveLockerState(Context context, boolean enabled) {
    // Written before start so that start's own enabled check already sees the new value, since
    // apply updates the in-memory preferences at once.
    PrefsManager.getInstance().putBoolean(ScreenLockUtils.KEY_SCREEN_LOCKER_ENABLED, enabled);
    if (enabled) {
      ScreenLockController.getInstance(context).start();
    }
  }
}
