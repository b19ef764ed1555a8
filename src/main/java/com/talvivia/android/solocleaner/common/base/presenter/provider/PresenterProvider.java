/*
 * Factory for a presenter; BoostModule's version returns a new instance on each get.
 */
package com.talvivia.android.solocleaner.common.base.presenter.provider;

public interface PresenterProvider<P> {
    P get();
}
