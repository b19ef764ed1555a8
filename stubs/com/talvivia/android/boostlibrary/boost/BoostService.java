package com.talvivia.android.boostlibrary.boost;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.talvivia.android.boostlibrary.deepboost.DeepBoostCallbacks;
import com.talvivia.android.boostlibrary.model.BoostItem;
import com.talvivia.android.boostlibrary.model.BoostProgress;
import com.talvivia.android.boostlibrary.util.PermissionUtils;
import com.talvivia.android.boostlibrary.util.ScanCallbacks;
import com.talvivia.android.boostlibrary.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the boost library's BoostService: lists the running apps (other than this one)
 * through ActivityManager and stops them with killBackgroundProcesses, off the main thread,
 * answering on it. Each boost reports to one set of listeners only: the one it was given, else
 * the registered StartListeners (boostItems with no listener tells them only its finish, as the
 * screen shows its own counter there). cancelBoost and releaseService drop pending answers.
 */
public class BoostService extends Service {
  private final IBinder binder = new LocalBinder();
  private final Handler main = new Handler(Looper.getMainLooper());
  private final List<DeepBoostCallbacks.StartListener> listeners = new ArrayList<>();
  private final List<DeepBoostCallbacks.ProgressListener> deepListeners = new ArrayList<>();
  private View overlay;
  private volatile int generation;

  public class LocalBinder extends Binder {
    public BoostService getService() {
      return BoostService.this;
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  public void addBoostListener(DeepBoostCallbacks.StartListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void addDeepBoostListener(DeepBoostCallbacks.ProgressListener listener) {
    if (!deepListeners.contains(listener)) {
      deepListeners.add(listener);
    }
  }

  public void loadItemsWithoutSize(ScanCallbacks.ListListener listener, List<String> ignores) {
    scan(listener, ignores, false);
  }

  /** An empty result is told by onResultEmpty, then handed on as an empty onItemsLoaded. */
  public void loadItemsWithSize(ScanCallbacks.SizeListener listener, List<String> ignores) {
    scan(listener, ignores, true);
  }

  private void scan(ScanCallbacks.ListListener listener, List<String> ignores, boolean sized) {
    listener.onScanStart();
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    int gen = generation;
    ThreadUtils.execute(() -> {
      Map<String, BoostItem> found = new LinkedHashMap<>();
      List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo p : processes == null
          ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : processes) {
        String pkg = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName.split(":")[0];
        if (pkg.equals(getPackageName())) {
          continue;
        }
        long size = sized ? am.getProcessMemoryInfo(new int[] {p.pid})[0].getTotalPss() * 1024L : 0;
        BoostItem old = found.get(pkg);
        found.put(pkg, new BoostItem(pkg, size + (old == null ? 0 : old.getSize()),
            ignores != null && ignores.contains(pkg) ? 3 : 2));
      }
      List<BoostItem> items = new ArrayList<>(found.values());
      post(gen, () -> {
        if (sized && items.isEmpty()) {
          ((ScanCallbacks.SizeListener) listener).onResultEmpty();
        }
        listener.onItemsLoaded(items);
        listener.onScanStop();
      });
    });
  }

  /** The same objects, not-ignored first, then ignored (state 3), each largest first. */
  public List<BoostItem> buildDisplayList(List<BoostItem> items) {
    List<BoostItem> list = new ArrayList<>(items);
    Collections.sort(list, (a, b) -> {
      int ignored = Boolean.compare(a.getState() == 3, b.getState() == 3);
      return ignored != 0 ? ignored : Long.compare(b.getSize(), a.getSize());
    });
    return list;
  }

  /**
   * Stops the selected apps (a one-app list is that app's own boost and is stopped as is). With
   * a listener, progress and finish go to it; without, only the finish, to the registered ones.
   */
  public void boostItems(Context context, List<BoostItem> items, BoostCallbacks.BoostListener listener) {
    List<BoostItem> todo = selected(items, items.size() == 1);
    if (listener != null) {
      stop(todo, Collections.singletonList(listener), true);
    } else {
      stop(todo, new ArrayList<BoostCallbacks.BoostListener>(listeners), false);
    }
  }

  /** The deep boost: shows the overlay, stops the selected apps, reports to the registered ones. */
  public void startBoosting(Context context, List<BoostItem> items, View overlay) {
    if (!PermissionUtils.hasUsagePermission(context)) {
      for (DeepBoostCallbacks.ProgressListener l : new ArrayList<>(deepListeners)) {
        l.onPermissionRevoked();
      }
    }
    pauseBoost();
    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
        Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
    windowManager().addView(overlay, params);
    this.overlay = overlay;
    stop(selected(items, false), new ArrayList<BoostCallbacks.BoostListener>(listeners), true);
  }

  /** A second pass over the selected apps, reported to this listener only. */
  public void boostWithCallback(BoostCallbacks.BoostListener listener, List<BoostItem> items) {
    stop(selected(items, false), Collections.singletonList(listener), true);
  }

  private static List<BoostItem> selected(List<BoostItem> items, boolean all) {
    List<BoostItem> todo = new ArrayList<>();
    for (BoostItem item : items) {
      if (all || item.isSelected()) {
        todo.add(item);
      }
    }
    return todo;
  }

  private void stop(List<BoostItem> todo, List<BoostCallbacks.BoostListener> to, boolean progress) {
    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    int gen = generation;
    ThreadUtils.execute(() -> {
      for (int i = 0; i < todo.size() && gen == generation; i++) {
        BoostItem item = todo.get(i);
        int current = i + 1;
        try {
          am.killBackgroundProcesses(item.getName());
        } catch (SecurityException e) {
          post(gen, () -> {
            for (BoostCallbacks.BoostListener l : to) {
              if (l instanceof DeepBoostCallbacks.StartListener) {
                ((DeepBoostCallbacks.StartListener) l).onCleanError(current, todo.size(), item.getName());
              }
            }
          });
          continue;
        }
        if (progress) {
          BoostProgress p = new BoostProgress(item.getSize(), current, todo.size(), item.getName());
          post(gen, () -> {
            for (BoostCallbacks.BoostListener l : to) {
              l.onBoostProgress(p);
            }
          });
        }
      }
      post(gen, () -> {
        for (BoostCallbacks.BoostListener l : to) {
          l.onBoostFinished();
        }
      });
    });
  }

  /** Runs on the main thread unless a cancel or release came after the work began. */
  private void post(int gen, Runnable r) {
    main.post(() -> {
      if (gen == generation) {
        r.run();
      }
    });
  }

  private WindowManager windowManager() {
    return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
  }

  /** Hides the deep-boost overlay. */
  public void pauseBoost() {
    if (overlay != null) {
      windowManager().removeView(overlay);
      overlay = null;
    }
  }

  /** Stops the running boost (no more answers), hides the overlay, asks the screen to start afresh. */
  public void cancelBoost() {
    generation++;
    pauseBoost();
    for (DeepBoostCallbacks.ProgressListener l : new ArrayList<>(deepListeners)) {
      l.markExitRequested();
    }
  }

  /** The screen leaves: pending work is dropped, the overlay hidden, the listeners forgotten. */
  public void releaseService() {
    generation++;
    pauseBoost();
    listeners.clear();
    deepListeners.clear();
  }
}
