/*
 * Gives the CPU cooler screen a static start that launches it with an explicit intent and no extra
 * flags.
 */
package com.talvivia.android.solocleaner.cpu.view.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * The CPU cooler screen, opened from the home screen's CPU card.
 */
public class CpuTempActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CpuTempActivity.class));
    }
}
