/*
 * Splits a row's two signals into separate listeners: one receives the tapped item, the other only
 * a cue that the selection changed.
 */
package com.talvivia.android.solocleaner.boost.adapter;

import com.talvivia.android.boostlibrary.model.BoostItem;

/** What a row of the boost list tells its screen. */
public interface ItemCallbacks {
  interface DetailListener {
    void onItemDetailClick(BoostItem item);
  }

  interface SelectionListener {
    void refreshSizes();
  }
}
