package com.talvivia.android.boostlibrary.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the boost library's ThreadUtils: one background thread, work runs in order. */
public final class ThreadUtils {
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  private ThreadUtils() {}

  public static void execute(Runnable runnable) {
    EXECUTOR.execute(runnable);
  }
}
