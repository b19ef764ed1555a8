/*
 * Maps memory use and temperature to three levels, 0 to 2, that index colour resources.
 * refreshLevel reads memory info and stores the result in the shared static currentLevel. The
 * resource lookups take a percentage or a temperature directly.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.ActivityManager;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.solocleaner.SoloCleanApplication;

/** Level by memory use: below 75 %, 75 to 79 %, from 80 %. */
public class TemperatureLevel {
    public static int currentLevel;
    public static final int[] levelColors = {0xFF2D8CF0, 0xFFF5A623, 0xFFE8453C};
    public static final int[] LEVEL_COLORS = {
            R.color.common_level_good, R.color.common_level_warn, R.color.common_level_bad};

    private static int level(int memoryPercent) {
        return memoryPercent < 75 ? 0 : memoryPercent < 80 ? 1 : 2;
    }

    public static void refreshLevel() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        AppInstalledChecker.readMemoryInfo(SoloCleanApplication.getAppContext(), info);
        // Used memory as a whole percent, truncated: 3000 of 4000 MB used gives 75, which is level
        // 1. A total of zero or less skips the division and gives level 0.
        currentLevel = info.totalMem <= 0 ? 0 : level((int) ((info.totalMem - info.availMem) * 100 / info.totalMem));
    }

    public static int getScrimRes(int memoryPercent) {
        return LEVEL_COLORS[level(memoryPercent)];
    }

    public static int getButtonBackground(int memoryPercent) {
        return getScrimRes(memoryPercent);
    }

    public static int getBadgeBackground(double celsius) {
        // Under 40 degrees is 0, 40 up to under 50 is 1, and 50 or more is 2.
        return LEVEL_COLORS[celsius < 40 ? 0 : celsius < 50 ? 1 : 2];
    }
}
