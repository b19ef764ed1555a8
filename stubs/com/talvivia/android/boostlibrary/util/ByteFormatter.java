package com.talvivia.android.boostlibrary.util;

import java.util.Locale;

/** Stand-in for the boost library's ByteFormatter: "0 B", "512 B", "12.5 MB" (dot decimal). */
public final class ByteFormatter {
  private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

  private ByteFormatter() {}

  public static String format(long bytes) {
    if (bytes < 1024) {
      return bytes + " B";
    }
    double value = bytes;
    int unit = 0;
    while (value >= 1024 && unit < UNITS.length - 1) {
      value /= 1024;
      unit++;
    }
    return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
  }
}
