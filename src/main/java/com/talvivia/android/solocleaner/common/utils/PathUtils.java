/*
 * Builds paths inside the app's private files directory, which comes from the application context,
 * so callers pass only a file name.
 */
package com.talvivia.android.solocleaner.common.utils;

import com.talvivia.android.solocleaner.SoloCleanApplication;

import java.io.File;

public class PathUtils {
    public static String getDataDir() {
        return SoloCleanApplication.getAppContext().getFilesDir().getPath();
    }

    public static String getFilePath(String name) {
        return new File(getDataDir(), name).getPath();
    }
}
