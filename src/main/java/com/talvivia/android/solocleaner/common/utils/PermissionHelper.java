/*
 * Asks for read access to external storage and reports the outcome through a callback.
 * requestPermission answers at once when access is already held. Otherwise it parks the callback
 * in the static pending field and asks the system with request code 1001. The host activity must
 * then forward the result to onRequestPermissionsResult, which clears pending and answers exactly
 * once. request skips the system and answers from the callback's own isGranted.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Only one request can wait at a time: a second requestPermission before the result arrives
     * replaces the first callback.
     */
    private static PermissionCallback pending;

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public interface Callback extends PermissionCallback {
        boolean isGranted();
    }

    public static void requestPermission(Activity activity, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            pending = callback;
            ActivityCompat.requestPermissions(activity, new String[]{STORAGE}, 1001);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending;
        if (requestCode != 1001 || callback == null) {
            return;
        }
        pending = null;
        // An empty result array counts as denied.
        answer(callback, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    public static void request(Activity activity, Callback callback) {
        answer(callback, callback.isGranted());
    }

    private static void answer(PermissionCallback callback, boolean granted) {
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
