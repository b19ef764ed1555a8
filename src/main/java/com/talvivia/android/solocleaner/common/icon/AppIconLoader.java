/*
 * Fetches icons for a list of package names through CacheManager's execute, skipping any already
 * cached, and reports back through its post. Packages that are no longer installed are skipped
 * without an icon.
 */
package com.talvivia.android.solocleaner.common.icon;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvivia.android.solocleaner.common.utils.CacheManager;

import java.util.List;

/** Loads app icons into CacheManager off the main thread, then asks for the adapter on it. */
public class AppIconLoader {
  private final PackageManager pm;

  public interface Callback {
    void setupAdapter();
  }

  public AppIconLoader(Context context) {
    pm = context.getPackageManager();
  }

  public void loadIcons(final List<String> packages, final Callback callback) {
    final CacheManager cache = CacheManager.getInstance();
    cache.execute(() -> {
      for (String pkg : packages) {
        // Already-cached names are skipped, so repeat loads do not ask PackageManager again.
        if (cache.get(pkg) == null) {
          try {
            cache.put(pkg, pm.getApplicationIcon(pkg));
          } catch (PackageManager.NameNotFoundException e) {
            // gone since the scan: no icon
          }
        }
      }
      // Runs once after the loop, even if some or all icons failed to load.
      cache.post(callback::setupAdapter);
    });
  }
}
