/*
 * An alert dialog with a fixed message and one OK button that calls the listener's onConfirm;
 * closing it any other way calls nothing.
 */
package com.talvivia.android.solocleaner.common.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.clean.optimizer.speed.booster.R;

public class JumpToGpDialog extends AlertDialog {
    public interface JumpToGpDialogListener {
        void onConfirm();
    }

    public JumpToGpDialog(Context context, JumpToGpDialogListener listener) {
        super(context);
        setMessage(context.getString(R.string.common_jump_to_gp));
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> listener.onConfirm());
    }
}
