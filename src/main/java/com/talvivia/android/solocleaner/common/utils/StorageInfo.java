/*
 * Reports total and usable byte counts for the primary external storage, whose path is read once
 * when the class loads.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.os.Environment;

import java.io.File;

public class StorageInfo {
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();

    public static long getTotalBytes() {
        return new File(EXTERNAL_STORAGE_PATH).getTotalSpace();
    }

    public static long getFreeBytes() {
        return new File(EXTERNAL_STORAGE_PATH).getUsableSpace();
    }
}
