/*
 * Checks that a cold start lands on the home screen. The launcher activity is looked up from the
 * package manager instead of being named in the test. After setup, the first fragment must be
 * MainFragment, the action bar must be set, and the toolbar and five cards must be visible. The
 * controller then pauses, stops and destroys the activity, so teardown runs too.
 */
package com.talvivia.android.solocleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.solocleaner.main.view.impl.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app the way the Android host does: the manifest's launcher activity, built by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsHomeScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and makes the window visible, so the views below
        // are laid out.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        // The cast requires the launcher to be an AppCompatActivity, which the fragment and action
        // bar checks need.
        AppCompatActivity home = (AppCompatActivity) controller.get();

        View content = home.findViewById(android.R.id.content);
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
        assertNotNull(home.getSupportActionBar());
        for (int id : new int[]{R.id.common_toolbar, R.id.main_boost_layout, R.id.main_clean_layout,
                R.id.main_battery_layout, R.id.main_wifi_ll, R.id.main_cpu_layout}) {
            // A missing id gives a null view and fails with an exception instead of an assertion
            // message.
            assertEquals(View.VISIBLE, content.findViewById(id).getVisibility());
        }
        controller.pause().stop().destroy();
    }
}
