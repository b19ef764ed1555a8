/*
 * Turns a byte count into a short number string and a binary unit.
 */
package com.talvivia.android.solocleaner.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};


    /** {number, unit}, e.g. {"12.5", "MB"}; null when negative. */
    public static String[] formatSize(long bytes) {
        if (bytes < 0) {
            return null;
        }
        double value = bytes;
        int unit = 0;
        // Divides by 1024 until under 1024 or at TB; e.g. 13,107,200 bytes → 12800 KB → 12.5 MB,
        // giving {"12.5", "MB"}.
        while (value >= 1024 && unit < 4) {
            value /= 1024;
            unit++;
        }
        // "0.#" keeps at most one decimal and drops a trailing zero, so 1024 bytes gives {"1",
        // "KB"}.
        return new String[]{new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value), UNITS[unit]};
    }
}
