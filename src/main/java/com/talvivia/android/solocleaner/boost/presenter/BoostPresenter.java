/*
 * Forwards ignore-list edits straight to IgnoreListHelper; it holds no state, so any instance
 * behaves the same.
 */
package com.talvivia.android.solocleaner.boost.presenter;

import com.talvivia.android.solocleaner.boost.utils.IgnoreListHelper;

public class BoostPresenter {
    public void addIgnore(String pkg) {
        IgnoreListHelper.addIgnore(pkg);
    }

    public void removeIgnore(String pkg) {
        IgnoreListHelper.removeIgnore(pkg);
    }
}
