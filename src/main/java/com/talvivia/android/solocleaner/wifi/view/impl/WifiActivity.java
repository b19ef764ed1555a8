/*
 * Offers a static start helper that launches this screen with an explicit intent built from the
 * caller's context. The intent carries no FLAG_ACTIVITY_NEW_TASK, so start expects an Activity
 * context.
 */
package com.talvivia.android.solocleaner.wifi.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The Wi-Fi boost screen, opened from the home screen's Wi-Fi card.
 */
public class WifiActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, WifiActivity.class));
    }
}
