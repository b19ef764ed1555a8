/*
 * Holds a package name and a byte size fixed at construction; only the size has a getter.
 */
package com.talvivia.android.solocleaner.apps.model;

/**
 * An installed app and the bytes it takes.
 */
public class AppItem {
    private final String packageName;
    private final long size;

    public AppItem(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
