/*
 * Dagger component that injects MainFragment, drawing bindings from the activity component and
 * MainModule; builder exposes the generated DaggerMainComponent builder.
 */
package com.talvivia.android.solocleaner.main.di;

import com.talvivia.android.solocleaner.common.base.di.ActivityComponent;
import com.talvivia.android.solocleaner.main.view.impl.MainFragment;

import dagger.Component;

@Component(dependencies = ActivityComponent.class, modules = MainModule.class)
public interface MainComponent {
    void inject(MainFragment fragment);

    static DaggerMainComponent.Builder builder() {
        return DaggerMainComponent.builder();
    }
}
