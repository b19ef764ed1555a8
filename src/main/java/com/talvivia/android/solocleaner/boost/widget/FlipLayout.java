/*
 * Needs two children: flip hides the face not asked for at once and, if the asked face was not
 * already visible, swings it in about the X axis over 300 ms.
 */
package com.talvivia.android.solocleaner.boost.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Two faces, its first and second child; flip turns the asked one in. */
public class FlipLayout extends FrameLayout {
  public FlipLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Shows the second child (back) or the first (front). */
  public void flip(boolean back) {
    View in = getChildAt(back ? 1 : 0);
    getChildAt(back ? 0 : 1).setVisibility(GONE);
    // Asking for the face already showing does nothing beyond hiding the other.
    if (in.getVisibility() != VISIBLE) {
      in.setVisibility(VISIBLE);
      in.setRotationX(90f);
      in.animate().rotationX(0f).setDuration(300).start();
    }
  }
}
