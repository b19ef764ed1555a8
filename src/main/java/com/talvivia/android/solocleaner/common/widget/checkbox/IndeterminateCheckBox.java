/*
 * A check box whose true, false or null state is kept in a Boolean next to the widget's checked
 * flag. Every route, whether setChecked, toggle or setState, ends in setState. setState stores the
 * state, sets the checked flag, dims null to half alpha and tells the listener only on a real
 * change.
 */
package com.talvivia.android.solocleaner.common.widget.checkbox;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * A check box with a third state: setState(null) means "some", shown as a dimmed check. A click
 * on a null or false box makes it true, on a true box false. Changes of state are told to the
 * OnStateChangedListener; checked changes also to the OnCheckedChangeListener.
 */
public class IndeterminateCheckBox extends AppCompatCheckBox {
  private Boolean state;
  private OnStateChangedListener stateListener;

  public interface OnStateChangedListener {
    void onStateChanged(IndeterminateCheckBox checkBox, Boolean state);
  }

  public IndeterminateCheckBox(Context context) {
    super(context);
  }

  public IndeterminateCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setOnStateChangedListener(OnStateChangedListener listener) {
    stateListener = listener;
  }

  public void setState(Boolean newState) {
    // Compares before storing: null to null, or true to true, counts as no change, so repeated
    // calls stay quiet.
    boolean changed = newState == null ? state != null : !newState.equals(state);
    state = newState;
    // Null shows as checked; only false leaves the box unchecked.
    super.setChecked(newState == null || newState);
    setAlpha(newState == null ? 0.5f : 1f);
    if (changed && stateListener != null) {
      stateListener.onStateChanged(this, newState);
    }
  }

  @Override public void setChecked(boolean checked) {
    setState(checked);
  }

  @Override public void toggle() {
    // Anything but true, including null, becomes true, and true becomes false.
    setState(!Boolean.TRUE.equals(state));
  }
}
