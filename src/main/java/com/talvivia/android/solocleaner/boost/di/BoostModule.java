/*
 * Supplies the boost screen a PresenterProvider whose get builds a new BoostPresenter on every
 * call, because the method reference wraps the constructor.
 */
package com.talvivia.android.solocleaner.boost.di;

import com.talvivia.android.solocleaner.boost.presenter.BoostPresenter;
import com.talvivia.android.solocleaner.common.base.presenter.provider.PresenterProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class BoostModule {
    @Provides
    PresenterProvider<BoostPresenter> providePresenter() {
        return BoostPresenter::new;
    }
}
