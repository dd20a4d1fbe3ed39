/*
 * Base for the app's MVP activities. onCreate sets the layout, binds views with ButterKnife,
 * creates the presenter for the concrete class and attaches this view, then runs initDefault and
 * refreshUI in that order. onDestroy undoes the same steps, clearing the disposables added through
 * addDisposable first.
 */
package com.peltebex.base.ui.base;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity 基类：设置布局、绑定控件、创建并关联 Presenter，之后调用 initDefault() 和 refreshUI()
 *
 * @param <P> 当前 Activity 关联的 MvpPresenter
 */
public abstract class BaseActivity<P extends MvpPresenter> extends AppCompatActivity implements MvpView {
    /**
     * Uses the runtime subclass name, so log lines name the concrete activity.
     */
    protected String TAG = getClass().getSimpleName();

    protected P mPresenter;

    private Unbinder unbinder;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected void initDefault() {
    }

    protected void refreshUI() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        // The presenter is looked up from getClass(). The cast relies on create returning the P
        // declared by the subclass, and a null result leaves the activity without a presenter.
        mPresenter = (P) MvpPresenter.create(getClass());
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        // Runs after binding and after the presenter is attached, so subclasses can use both views
        // and mPresenter here.
        initDefault();
        refreshUI();
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void showError(String errorMsg) {
        Log.e(TAG, "showError: " + errorMsg);
    }

    @Override
    protected void onDestroy() {
        // clear disposes the running subscriptions but leaves the container usable. They are ended
        // before the presenter detaches.
        compositeDisposable.clear();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
