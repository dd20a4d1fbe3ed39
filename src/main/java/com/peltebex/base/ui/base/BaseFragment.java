/*
 * Fragment counterpart of BaseActivity. onCreateView builds and binds the view and attaches the
 * presenter, onViewCreated then runs initDefault and refreshUI, and onDestroyView tears the same
 * parts down. Loading calls are passed to the host activity when it is an MvpView, so one loading
 * dialog serves the activity and its fragments.
 */
package com.peltebex.base.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment 基类：生成并绑定界面、创建并关联 Presenter，之后调用 initDefault() 和 refreshUI()
 *
 * @param <P> 当前 Fragment 关联的 MvpPresenter
 */
public abstract class BaseFragment<P extends MvpPresenter> extends Fragment implements MvpView {
    protected String TAG = getClass().getSimpleName();

    protected P mPresenter;

    private Unbinder unbinder;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    protected abstract View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initDefault() {
    }

    protected void refreshUI() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife binds the fields against the view that generateView returns, before that
        // view is attached.
        View view = generateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is created each time the view is created, so a fragment coming back from
        // the back stack gets a fresh one.
        mPresenter = (P) MvpPresenter.create(getClass());
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so the views and mPresenter are ready.
        initDefault();
        refreshUI();
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    @Override
    public void showLoading(String info) {
        showLoading(info, null);
    }

    @Override
    public void showLoading(String info, IDisposable disposable) {
        // A host activity that is not an MvpView, or a missing host, makes this a no-op.
        if (getActivity() instanceof MvpView) {
            ((MvpView) getActivity()).showLoading(info, disposable);
        }
    }

    @Override
    public void dismissLoading() {
        if (getActivity() instanceof MvpView) {
            ((MvpView) getActivity()).dismissLoading();
        }
    }

    @Override
    public void showError(String errorMsg) {
        Log.e(TAG, "showError: " + errorMsg);
        // Unlike BaseActivity, this also shows the error to the user through showToast.
        showToast(errorMsg);
    }

    @Override
    public void onDestroyView() {
        // Tied to the view's lifetime rather than the fragment's: work added through addDisposable
        // ends when the view is destroyed, and the presenter is detached at the same point.
        compositeDisposable.clear();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
