/*
 * A SwitchCompat that wraps the platform checked-change listener so the listener receives the
 * Toggle itself.
 */
package com.talvivia.android.solocleaner.settings.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/** An on/off switch with its own listener type. */
public class Toggle extends SwitchCompat {
  public interface OnCheckListener {
    void onCheckChanged(Toggle toggle, boolean checked);
  }

  public Toggle(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOncheckListener(final OnCheckListener listener) {
    // Replaces any earlier checked-change listener, whether it was set here or directly on the
    // switch.
    setOnCheckedChangeListener((button, checked) -> listener.onCheckChanged(this, checked));
  }
}
