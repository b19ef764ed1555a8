/*
 * Holds the attached view between attachView and detachView; after detach, view is null, so
 * subclasses must check it.
 */
package com.talvivia.android.solocleaner.common.base.presenter;

public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
