package com.talvivia.android.boostlibrary.util;

import com.talvivia.android.boostlibrary.model.BoostItem;

import java.util.List;

/** Stand-in for the boost library's scan callbacks. */
public final class ScanCallbacks {
  private ScanCallbacks() {}

  public interface ListListener {
    void onScanStart();

    void onItemsLoaded(List<BoostItem> items);

    void onScanStop();
  }

  public interface SizeListener extends ListListener {
    /** The sized scan found nothing (before onItemsLoaded with the empty list). */
    void onResultEmpty();
  }
}
