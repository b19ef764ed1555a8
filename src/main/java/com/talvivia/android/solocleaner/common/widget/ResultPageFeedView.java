/*
 * A text line under a result that names the screen locker's state from the saved preference.
 * showResult makes it visible and refreshes it. refresh writes text only while resultShown is set.
 * destroy clears that flag but not the text, so the old line stays until a later refresh rewrites
 * it.
 */
package com.talvivia.android.solocleaner.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.lib.ads.SoloAdListener;
import com.talvivia.android.solocleaner.screenLock.util.ScreenLockUtils;

/**
 * The feed under a result: a line telling whether the screen locker is on. The ad stand-in never
 * has an interstitial, so the ad members have nothing to do.
 */
public class ResultPageFeedView extends TextView {
  /**
   * Public and set from outside; while it is false, refresh leaves the text untouched.
   */
  public boolean resultShown;

  public ResultPageFeedView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnInterstitialAdClickListener(SoloAdListener listener) {}

  public void bind(Activity activity) {}

  public boolean isInterstitialReady() {
    return false;
  }

  public void showInterstitial() {}

  public void onInterstitialClosed() {}

  public void showResult() {
    setVisibility(VISIBLE);
    refresh();
  }

  /** Re-reads the locker setting once the result is shown. */
  public void refresh() {
    if (resultShown) {
      setText(ScreenLockUtils.isLockerEnabled(getContext()) ? R.string.boost_feed_locker_on
          : R.string.boost_feed_locker_off);
    }
  }

  public void destroy() {
    resultShown = false;
  }
}
