/*
 * Sends each event name to LogUtils.debug under the "Analytics" tag.
 */
package com.talvivia.android.solocleaner.common.utils;

/** Stand-in for an analytics service: events are only logged. */
public class Analytics {
    public static void logEvent(String event) {
        LogUtils.debug("Analytics", event);
    }
}
