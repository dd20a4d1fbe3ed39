/*
 * Callbacks a presenter uses to drive its screen: loading indicator, error and toast messages, and
 * sending the user to sign-in.
 */
package com.peltebex.base.ui.base;

/**
 * 界面层接口，Presenter 通过它回调界面
 */
public interface MvpView {

    void showLoading(String info);

    void showLoading(String info, IDisposable disposable);

    void dismissLoading();

    void showError(String errorMsg);

    void showToast(int strResId);

    void showToast(String text);

    void gotoSignIn();

    /**
     * 取消加载框时，用来取消正在进行的任务
     */
    interface IDisposable {
        void dispose();
    }
}
