package com.talvivia.android.boostlibrary.util;

import com.talvivia.android.boostlibrary.model.BoostItem;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the boost library's AppListMapper. */
public final class AppListMapper {
  private AppListMapper() {}

  public static List<String> toPackages(List<BoostItem> items) {
    List<String> packages = new ArrayList<>();
    for (BoostItem item : items) {
      packages.add(item.getName());
    }
    return packages;
  }
}
