/*
 * A single process-wide controller that, once started, registers a receiver for screen-on
 * broadcasts on the application context. The enabled preference is checked both at start and on
 * each broadcast. Turning the locker off therefore stops the notification updates without
 * unregistering the receiver.
 */
package com.talvivia.android.solocleaner.screenLock.screen.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvivia.android.solocleaner.boost.utils.BoostUtils;
import com.talvivia.android.solocleaner.screenLock.util.ScreenLockUtils;

/** The locker: while it is enabled, each screen-on refreshes the boost notification. */
public final class ScreenLockController {
  /**
   * Holds only the application context taken in the constructor, not the caller's own context.
   */
  @SuppressLint("StaticFieldLeak") private static ScreenLockController instance;
  private final Context context;
  private boolean started;

  private ScreenLockController(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized ScreenLockController getInstance(Context context) {
    if (instance == null) {
      instance = new ScreenLockController(context);
    }
    return instance;
  }

  /** Starts watching the screen once, if the locker is enabled. */
  public void start() {
    if (started || !ScreenLockUtils.isLockerEnabled(context)) {
      return;
    }
    // The flag is only ever set to true, so later start calls never add a second receiver.
    started = true;
    context.registerReceiver(new BroadcastReceiver() {
      @Override public void onReceive(Context c, Intent intent) {
        if (ScreenLockUtils.isLockerEnabled(c)) {
          BoostUtils.updateNotification(c);
        }
      }
    }, new IntentFilter(Intent.ACTION_SCREEN_ON));
  }
}
