/*
 * Opens a chooser of apps that handle "mailto:" with no address or subject filled in and no
 * chooser title.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class FeedbackHelper {
    public static void sendFeedback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), null));
    }
}
