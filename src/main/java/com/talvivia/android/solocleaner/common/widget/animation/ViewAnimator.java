/*
 * Static helpers for short view animations; the private constructor keeps the class from being
 * instantiated.
 */
package com.talvivia.android.solocleaner.common.widget.animation;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

/** Small view animations. */
public final class ViewAnimator {
  private ViewAnimator() {}

  /** Shows the view with the drawable and lets it pop in. */
  public static void pulse(View view, int drawableRes) {
    // An ImageView gets the drawable as its image; any other view gets it as its background.
    if (view instanceof ImageView) {
      ((ImageView) view).setImageResource(drawableRes);
    } else {
      view.setBackgroundResource(drawableRes);
    }
    view.setVisibility(View.VISIBLE);
    // Starting at 80 % lets the overshoot interpolator carry the view briefly past full size and
    // back within 400 ms.
    view.setScaleX(0.8f);
    view.setScaleY(0.8f);
    view.animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator()).start();
  }
}
