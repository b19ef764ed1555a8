package com.talvivia.android.boostlibrary.boost;

import com.talvivia.android.boostlibrary.model.BoostProgress;

/** Stand-in for the boost library's boost callbacks. */
public final class BoostCallbacks {
  private BoostCallbacks() {}

  public interface BoostListener {
    void onBoostFinished();

    void onBoostProgress(BoostProgress progress);
  }
}
