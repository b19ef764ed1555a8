/*
 * Supplies the main screen's presenter provider as a constructor reference, so each call to the
 * provider builds a new MainPresenter.
 */
package com.talvivia.android.solocleaner.main.di;

import com.talvivia.android.solocleaner.common.base.presenter.provider.PresenterProvider;
import com.talvivia.android.solocleaner.main.presenter.MainPresenter;

import dagger.Module;
import dagger.Provides;

@Module
public class MainModule {
    @Provides
    PresenterProvider<MainPresenter> providePresenter() {
        return MainPresenter::new;
    }
}
