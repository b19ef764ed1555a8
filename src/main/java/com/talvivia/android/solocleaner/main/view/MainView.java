/*
 * What the main screen exposes to its presenter: its host activity, a refresh and named events.
 */
package com.talvivia.android.solocleaner.main.view;

import android.app.Activity;

public interface MainView {
    Activity getHostActivity();
    void refreshView();
    void onEvent(String event);
}
