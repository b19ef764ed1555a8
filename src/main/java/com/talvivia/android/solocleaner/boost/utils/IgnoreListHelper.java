/*
 * Reads and writes the boost ignore list in the private "boost_ignore" preferences file through
 * the application context, so it works without any activity but only after the application's
 * onCreate. Loading is synchronous: the callback runs before loadIgnoreList returns.
 */
package com.talvivia.android.solocleaner.boost.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvivia.android.solocleaner.SoloCleanApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The packages the boost leaves alone, kept as a string set in SharedPreferences. */
public final class IgnoreListHelper {
  private static final String KEY = "ignores";

  public interface IgnoreCallback {
    void onResult(List<String> ignores);
  }

  private IgnoreListHelper() {}

  public static void loadIgnoreList(IgnoreCallback callback) {
    // Copied into a list so the caller never holds the set that SharedPreferences returns.
    callback.onResult(new ArrayList<>(prefs().getStringSet(KEY, new HashSet<String>())));
  }

  public static void addIgnore(String pkg) {
    edit(pkg, true);
  }

  public static void removeIgnore(String pkg) {
    edit(pkg, false);
  }

  private static void edit(String pkg, boolean add) {
    // A fresh copy is edited because the set returned by getStringSet must not be changed in
    // place. Adding a package already present or removing one that is absent leaves the set as it
    // was.
    Set<String> set = new HashSet<>(prefs().getStringSet(KEY, new HashSet<String>()));
    if (add) {
      set.add(pkg);
    } else {
      set.remove(pkg);
    }
    // apply updates the in-memory preferences at once and writes to disk in the background.
    prefs().edit().putStringSet(KEY, set).apply();
  }

  private static SharedPreferences prefs() {
    return SoloCleanApplication.getAppContext().getSharedPreferences("boost_ignore", Context.MODE_PRIVATE);
  }
}
