/*
 * Gives the settings screen a static start that launches it with an explicit intent and no extra
 * flags.
 */
package com.talvivia.android.solocleaner.settings.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen, opened from the home screen's drawer.
 */
public class SettingsActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }
}
