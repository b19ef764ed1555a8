/*
 * Static start opens the junk scan screen from any context with an explicit intent; it does not
 * check storage access itself.
 */
package com.talvivia.android.solocleaner.clean.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The junk scan screen, opened from the home screen's clean card once storage access is granted.
 */
public class ScanActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ScanActivity.class));
    }
}
