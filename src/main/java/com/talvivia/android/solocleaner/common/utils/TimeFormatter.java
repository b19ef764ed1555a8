/*
 * Formats epoch milliseconds as a date and time in the default locale's style.
 */
package com.talvivia.android.solocleaner.common.utils;

import java.text.DateFormat;
import java.util.Date;

public class TimeFormatter {
    public static String formatTime(long millis) {
        return DateFormat.getDateTimeInstance().format(new Date(millis));
    }
}
