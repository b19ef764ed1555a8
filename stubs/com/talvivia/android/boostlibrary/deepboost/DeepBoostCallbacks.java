package com.talvivia.android.boostlibrary.deepboost;

import com.talvivia.android.boostlibrary.boost.BoostCallbacks;

/** Stand-in for the boost library's deep-boost callbacks. */
public final class DeepBoostCallbacks {
  private DeepBoostCallbacks() {}

  /** Registered with addBoostListener: hears the boosts that report to the registered screens. */
  public interface StartListener extends BoostCallbacks.BoostListener {
    /** An app could not be stopped: its place, the count and its package. */
    void onCleanError(int current, int total, String name);
  }

  /** Registered with addDeepBoostListener: hears about the deep boost itself. */
  public interface ProgressListener {
    /** The deep boost started without usage access. */
    void onPermissionRevoked();

    /** The boost was cancelled: the screen should start afresh when shown again. */
    void markExitRequested();
  }
}
