/*
 * Callbacks that a sign-in screen exposes to its presenter: progress, result, rejected password,
 * forced upgrade and Google failure.
 */
package com.dravitra.larkapp.refactor.login;

import com.peltebex.base.ui.base.MvpView;

interface ISignInView extends MvpView{
    void signInStart();
    void signInFailed();
    void signInSuccess();
    void invalidPassword();
    void showForceUpgradeDialog(String tips, String[] items, String url);
    void googleSigninFailed();
}
