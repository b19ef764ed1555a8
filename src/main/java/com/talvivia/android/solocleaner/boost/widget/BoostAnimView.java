/*
 * Draws a 270-degree arc whose start angle a repeating animator sweeps through a full turn each
 * second, redrawing on every frame. Nothing is drawn unless the animator is running, so stopAnim
 * both halts and hides the arc; setScanView only changes the stroke colour.
 */
package com.talvivia.android.solocleaner.boost.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A turning arc shown while apps are stopped; the scan look is blue, the result look white. */
public class BoostAnimView extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final RectF oval = new RectF();
  private ValueAnimator animator;
  private float angle;

  public BoostAnimView(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(12f);
    // Starts opaque white, the same colour as the non-scan look.
    paint.setColor(0xFFFFFFFF);
  }

  public void setScanView(boolean scan) {
    paint.setColor(scan ? 0xFF4FC3F7 : 0xFFFFFFFF);
    invalidate();
  }

  public void startAnim() {
    // Cancels any running animator first so two never drive angle at once.
    stopAnim();
    animator = ValueAnimator.ofFloat(0f, 360f);
    animator.setDuration(1000);
    // Repeats until stopAnim; the linear interpolator keeps the spin speed even across each turn.
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.setInterpolator(new LinearInterpolator());
    animator.addUpdateListener(a -> {
      angle = (float) a.getAnimatedValue();
      invalidate();
    });
    animator.start();
  }

  public void stopAnim() {
    if (animator != null) {
      animator.cancel();
      animator = null;
      // Redraws once so the last arc is cleared, since onDraw then returns early.
      invalidate();
    }
  }

  public boolean isAnimating() {
    return animator != null;
  }

  @Override protected void onDraw(Canvas canvas) {
    if (!isAnimating()) {
      return;
    }
    // The radius is inset by 12, the stroke width, so the stroke, centred on the arc, stays inside
    // the view; e.g. a 200 × 150 view gives r = 75 − 12 = 63.
    float r = Math.min(getWidth(), getHeight()) / 2f - 12f;
    oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
    canvas.drawArc(oval, angle, 270f, false, paint);
  }
}
