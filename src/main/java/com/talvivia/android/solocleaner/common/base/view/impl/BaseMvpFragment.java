/*
 * Fragment template with the same steps as BaseActivity spread over the lifecycle: injection and
 * EventBus registration in onCreate, view binding in onCreateView, and the presenter only while
 * started. A new presenter is taken from the provider on every onStart and attached with the
 * fragment as its view, then detached in onStop.
 */
package com.talvivia.android.solocleaner.common.base.view.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.talvivia.android.solocleaner.common.base.di.ActivityComponent;
import com.talvivia.android.solocleaner.common.base.di.DaggerActivityComponent;
import com.talvivia.android.solocleaner.common.base.presenter.BasePresenter;
import com.talvivia.android.solocleaner.common.base.presenter.provider.PresenterProvider;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMvpFragment<P extends BasePresenter<V>, V> extends Fragment {
    /**
     * Null before the first onStart; replaced, not reused, on each start.
     */
    private P presenter;

    protected abstract int getLayoutId();

    protected abstract void injectComponent(ActivityComponent activityComponent);

    protected abstract PresenterProvider<P> getPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectComponent(DaggerActivityComponent.create());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter = getPresenter().get();
        // The fragment itself is passed as V, so the subclass must implement V.
        presenter.attachView((V) this);
    }

    @Override
    public void onStop() {
        // Detaching on stop means the presenter drops its view reference while the fragment is not
        // visible.
        presenter.detachView();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate, so events keep arriving after the view is destroyed
        // until the fragment itself is.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
