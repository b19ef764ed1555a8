/*
 * Builds the app's small alert dialogs and routes their buttons to listener interfaces or
 * preference flags. The rating dialog records the answer in preferences: yes sets
 * KEY_RATING_BAR_HAS_RATED and opens the store page, no sets KEY_RATING_BAR_RATED_DISLOVE.
 * showDialog only creates its dialog and leaves showing it to the caller; the other methods show
 * theirs at once.
 */
package com.talvivia.android.solocleaner.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.clean.optimizer.speed.booster.R;
import com.talvivia.android.boostlibrary.model.BoostItem;
import com.talvivia.android.solocleaner.common.icon.AppIconLoader;
import com.talvivia.android.solocleaner.common.widget.JumpToGpDialog;

public class RateDialogHelper {
    /**
     * Receives the clicks of showDialog's two buttons; dismissing the dialog any other way calls
     * neither.
     */
    public interface DialogListener {
        void onPositive();
        void onNegative();
    }

    public interface IgnoreCallback {
        void toggleIgnore(BoostItem item);
    }

    public interface BoostCallback {
        void boostSingleItem(BoostItem item);
    }

    /**
     * An informational message whose single OK button only dismisses it.
     */
    public static void showPermissionDialog(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.common_permission_message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showRateDialog(Activity activity) {
        PrefsManager prefs = PrefsManager.getInstance();
        new AlertDialog.Builder(activity).setMessage(R.string.common_rate_message)
                .setPositiveButton(R.string.common_rate_yes, (d, w) -> {
                    prefs.putBoolean("KEY_RATING_BAR_HAS_RATED", true);
                    PromotionTracker.openRatePage();
                })
                .setNegativeButton(R.string.common_rate_no, (d, w) -> prefs.putBoolean("KEY_RATING_BAR_RATED_DISLOVE", true))
                .show();
    }

    public static void showJumpToGpDialog(Activity activity, JumpToGpDialog.JumpToGpDialogListener listener) {
        new JumpToGpDialog(activity, listener).show();
    }

    public static Dialog showDialog(Activity activity, String title, String message, String negative,
            String positive, DialogListener listener) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setNegativeButton(negative, (d, w) -> listener.onNegative())
                .setPositiveButton(positive, (d, w) -> listener.onPositive()).create();
    }

    public static void showAppDetail(Activity activity, BoostItem item, IgnoreCallback ignoreCallback,
            BoostCallback boostCallback, AppIconLoader iconLoader) {
        // The first two entries of the array from formatSize are joined with a space to form the
        // message.
        String[] size = FormatUtils.formatSize(item.getSize());
        // The negative label depends on the item's state: 3 gets the unignore label, any other
        // value gets ignore. Either way the click goes to toggleIgnore, and the positive button
        // boosts just this item.
        new AlertDialog.Builder(activity).setTitle(item.getName())
                .setMessage(size[0] + " " + size[1])
                .setNegativeButton(item.getState() == 3 ? R.string.common_unignore : R.string.common_ignore,
                        (d, w) -> ignoreCallback.toggleIgnore(item))
                .setPositiveButton(R.string.common_boost, (d, w) -> boostCallback.boostSingleItem(item)).show();
    }
}
