/*
 * Wraps the default shared preferences in one instance with typed getters and setters, plus a few
 * named flags and timestamps. Writes use apply, so they are visible in memory at once and reach
 * disk later. Time checks compare now with a stored millisecond stamp; a missing stamp reads as
 * NEVER, so every check on it passes.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talvivia.android.solocleaner.SoloCleanApplication;

import java.io.File;

public class PrefsManager {
    private static final PrefsManager INSTANCE = new PrefsManager();
    /**
     * Half of Long.MIN_VALUE so that now minus it stays a large positive number; subtracting
     * Long.MIN_VALUE itself would overflow to a negative result and make a missing stamp look
     * fresh.
     */
    private static final long NEVER = Long.MIN_VALUE / 2;

    public static PrefsManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(SoloCleanApplication.getAppContext());
    }

    /**
     * True when at least ms milliseconds have passed since the stamp under timeKey, or when no
     * stamp is stored.
     */
    private boolean olderThan(String timeKey, long ms) {
        return System.currentTimeMillis() - getLong(timeKey, NEVER) >= ms;
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public void setRatingPromptShown(boolean shown) {
        putBoolean("KEY_RATING_PROMPT_SHOWN", shown);
    }

    public boolean isCpuTempCacheExpired() {
        return olderThan("KEY_CPU_CURRENT_TEMP_TIME", 600000);
    }

    /**
     * Checks and renews in one call: true at most once per 30 seconds, restarting the window when
     * it says true; within the window it returns false and leaves the stamp alone.
     */
    public boolean shouldRefreshMainData() {
        if (!olderThan("KEY_MAIN_DATA_REFRESH_TIME", 30000)) {
            return false;
        }
        putLong("KEY_MAIN_DATA_REFRESH_TIME", System.currentTimeMillis());
        return true;
    }

    public void markResultShown() {
        putBoolean("KEY_BOOST_ITEMS_SAVED", true);
    }

    public boolean hasSavedBoostItems() {
        // Needs both the flag and the boostItems file in the data directory; either one alone
        // gives false.
        return getBoolean("KEY_BOOST_ITEMS_SAVED", false) && new File(PathUtils.getFilePath("boostItems")).exists();
    }

    public void resetBoostState() {
        putBoolean("KEY_BOOST_ITEMS_SAVED", false);
    }

    public void setBoostFinished(boolean finished) {
        // Clearing stores NEVER instead of removing the key, so the 5-minute check passes again at
        // once.
        putLong("KEY_BOOST_FINISHED_TIME", finished ? System.currentTimeMillis() : NEVER);
    }

    /** False for 5 minutes after a finished boost. */
    public boolean isFirstRun() {
        return olderThan("KEY_BOOST_FINISHED_TIME", 300000);
    }

    public boolean isScreenLockerEnabled() {
        return getBoolean("KEY_SCREEN_LOCKER_ENABLED", false);
    }
}
