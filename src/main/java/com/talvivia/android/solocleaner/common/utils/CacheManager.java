/*
 * Singleton map from package name to icon drawable, with every access synchronized so a worker
 * filling it and readers elsewhere see a consistent map; task running comes from TaskManager.
 * Missing keys return null, and entries stay until clear.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class CacheManager extends TaskManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, Drawable> cache = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized Drawable get(String key) {
        return cache.get(key);
    }

    public synchronized void put(String key, Drawable drawable) {
        cache.put(key, drawable);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
