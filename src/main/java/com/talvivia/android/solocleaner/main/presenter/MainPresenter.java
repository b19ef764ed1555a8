/*
 * Presenter for the main view that has the view refresh itself right after the base class attaches
 * it.
 */
package com.talvivia.android.solocleaner.main.presenter;

import com.talvivia.android.solocleaner.common.base.presenter.BasePresenter;
import com.talvivia.android.solocleaner.main.view.MainView;

public class MainPresenter extends BasePresenter<MainView> {
    @Override
    public void attachView(MainView view) {
        super.attachView(view);
        view.refreshView();
    }
}
