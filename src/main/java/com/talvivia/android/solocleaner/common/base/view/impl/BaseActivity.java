/*
 * Template for activities: onCreate sets the layout, binds views, hands a new ActivityComponent to
 * the subclass for injection, then creates the presenter and registers on EventBus. Subclasses
 * supply the layout id, the injection and the presenter provider; the base also offers status-bar
 * tinting by temperature level and a way back to the home screen.
 */
package com.talvivia.android.solocleaner.common.base.view.impl;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.talvivia.android.solocleaner.common.base.di.ActivityComponent;
import com.talvivia.android.solocleaner.common.base.di.DaggerActivityComponent;
import com.talvivia.android.solocleaner.common.base.presenter.provider.PresenterProvider;
import com.talvivia.android.solocleaner.common.utils.TemperatureLevel;
import com.talvivia.android.solocleaner.main.view.impl.HomeActivity;

import org.greenrobot.eventbus.EventBus;

/** On EventBus from onCreate to onDestroy: a subclass needs a @Subscribe method. */
public abstract class BaseActivity<P, V> extends AppCompatActivity {
    protected P presenter;

    protected abstract int getLayoutId();

    protected abstract void setupComponent(ActivityComponent component);

    protected abstract PresenterProvider<P> getPresenterProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Injection runs before getPresenterProvider, so any injected field the provider comes
        // from is filled before it is used.
        setupComponent(DaggerActivityComponent.create());
        presenter = getPresenterProvider().get();
        // Registered last, so events delivered during or after registration find the presenter
        // already set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void setupWindow() {
        if (Build.VERSION.SDK_INT >= 21) {
            // Indexes levelColors by currentLevel, so currentLevel must be a valid index; setting
            // the status bar colour needs API 21.
            getWindow().setStatusBarColor(TemperatureLevel.levelColors[TemperatureLevel.currentLevel]);
        }
    }

    protected void navigateBack() {
        // Starts the home screen before finishing, so the user lands there rather than on whatever
        // was below.
        HomeActivity.start(this);
        finish();
    }
}
