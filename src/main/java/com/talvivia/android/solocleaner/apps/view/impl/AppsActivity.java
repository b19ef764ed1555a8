/*
 * Gives callers a one-call way to open the apps screen; start launches it with a plain explicit
 * intent from the given context.
 */
package com.talvivia.android.solocleaner.apps.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The apps screen: opens with its title.
 */
public class AppsActivity extends AppCompatActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, AppsActivity.class));
    }
}
