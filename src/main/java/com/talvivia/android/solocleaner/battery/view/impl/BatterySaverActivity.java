/*
 * Gives a static entry point that opens the battery saver screen with an explicit intent from
 * whatever context the caller holds.
 */
package com.talvivia.android.solocleaner.battery.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The battery saver screen, opened from the home screen's battery card.
 */
public class BatterySaverActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BatterySaverActivity.class));
    }
}
