/*
 * Keeps a static reference to the application context for code that has no Context of its own, and
 * keeps a running count of started activities in a static field of MainFragment. Both are set up
 * in onCreate, so getAppContext returns null until the application has been created.
 */
package com.talvivia.android.solocleaner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talvivia.android.solocleaner.main.view.impl.MainFragment;

public class SoloCleanApplication extends Application {
    /**
     * Set once in onCreate to the Application itself, which lives as long as the process.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        // MainFragment.activeCount counts the app's started activities.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Paired with the decrement in onActivityStopped, so the count rises and falls
                // with each start and stop of any activity.
                MainFragment.activeCount++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MainFragment.activeCount--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
