/*
 * Gives the shuffle screen a static start that launches it with an explicit intent and no extra
 * flags.
 */
package com.talvivia.android.solocleaner.main.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The shuffle screen, opened from the home screen's shuffle image.
 */
public class ShuffleNativeActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShuffleNativeActivity.class));
    }
}
