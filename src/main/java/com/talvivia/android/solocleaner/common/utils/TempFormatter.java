/*
 * Formats a Celsius value as a bare integer and supplies the degree-Celsius unit separately.
 */
package com.talvivia.android.solocleaner.common.utils;

public class TempFormatter {
    public static String format(int celsius) {
        return String.valueOf(celsius);
    }

    public static String getUnit() {
        return "\u00b0C";
    }
}
