/*
 * Returns a view's top-left corner in screen coordinates as a new {x, y} array.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.view.View;

public class LocationUtils {
    public static int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }
}
