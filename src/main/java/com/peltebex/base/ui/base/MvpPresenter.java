/*
 * Base for presenters: it keeps the attached view between attachView and detachView and collects
 * Rx subscriptions, so detachView cancels them all at once. The static create builds a presenter
 * by reflection from a view class's generic type arguments. attachView, detachView and create are
 * package-private, so only code in this package drives that life cycle.
 */
package com.peltebex.base.ui.base;

import com.blankj.utilcode.util.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter 基类：持有界面，界面销毁时取消所有任务
 *
 * @param <V> 关联的界面
 */
public abstract class MvpPresenter<V extends MvpView> {
    /**
     * Simple name of the runtime subclass, not of MvpPresenter.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Null before attachView and after detachView, so getMvpView returns null once the screen is
     * gone.
     */
    private V mvpView;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    void attachView(V view) {
        mvpView = view;
    }

    void detachView() {
        // clear disposes every added subscription but keeps the composite usable, so a later
        // attach can collect new ones.
        compositeDisposable.clear();
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public String getString(int resId) {
        return Utils.getApp().getString(resId);
    }

    /**
     * 从界面类的泛型参数中创建 Presenter；没有 Presenter 类型参数时返回 null
     */
    static MvpPresenter create(Class<?> viewClass) {
        for (Class<?> c = viewClass; c != null; c = c.getSuperclass()) {
            java.lang.reflect.Type type = c.getGenericSuperclass();
            if (!(type instanceof java.lang.reflect.ParameterizedType)) {
                continue;
            }
            for (java.lang.reflect.Type arg : ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()) {
                // Only a concrete MvpPresenter subclass given as a plain class counts; wildcards
                // and type variables are skipped.
                if (arg instanceof Class && MvpPresenter.class.isAssignableFrom((Class<?>) arg)
                        && !java.lang.reflect.Modifier.isAbstract(((Class<?>) arg).getModifiers())) {
                    try {
                        // Needs an accessible no-argument constructor; any failure is rethrown
                        // unchecked.
                        return (MvpPresenter) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return null;
    }
}
