package com.talvivia.android.boostlibrary.model;

/** Stand-in for the boost library's progress: one app stopped (current of total). */
public class BoostProgress {
  private final long freedBytes;
  private final int current;
  private final int total;
  private final String name;

  public BoostProgress(long freedBytes, int current, int total, String name) {
    this.freedBytes = freedBytes;
    this.current = current;
    this.total = total;
    this.name = name;
  }

  public long getFreedBytes() {
    return freedBytes;
  }

  public int getCurrent() {
    return current;
  }

  public int getTotal() {
    return total;
  }

  public String getName() {
    return name;
  }
}
