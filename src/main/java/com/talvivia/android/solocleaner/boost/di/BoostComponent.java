/*
 * Dagger component that builds on ActivityComponent and BoostModule to fill the injected fields of
 * BoostActivity through inject.
 */
package com.talvivia.android.solocleaner.boost.di;

import com.talvivia.android.solocleaner.boost.view.impl.BoostActivity;
import com.talvivia.android.solocleaner.common.base.di.ActivityComponent;

import dagger.Component;

@Component(dependencies = ActivityComponent.class, modules = BoostModule.class)
public interface BoostComponent {
    void inject(BoostActivity activity);
}
