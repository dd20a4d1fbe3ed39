/*
 * Three callbacks for a splash view's presenter: sign-in started, failed and succeeded.
 */
package com.dravitra.larkapp.refactor.login;

import com.peltebex.base.ui.base.MvpView;

public interface ISplashView extends MvpView {
    public void signInStart();
    public void signInFailed();
    public void signInSuccess();
}
