/*
 * Hosts MainFragment in the content area and forwards permission results to PermissionHelper,
 * which holds the pending callback.
 */
package com.talvivia.android.solocleaner.main.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvivia.android.solocleaner.common.utils.PermissionHelper;

public class HomeActivity extends AppCompatActivity {
    public static void start(Context context) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and closes the activities
        // above it, instead of stacking a new copy.
        context.startActivity(new Intent(context, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a saved state the fragment manager restores MainFragment itself, so adding it again
        // would put two on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
