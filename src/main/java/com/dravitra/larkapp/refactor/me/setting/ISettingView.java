/*
 * View callbacks that the settings presenter calls to report account deletion failure or success,
 * and a completed sign-out.
 */
package com.dravitra.larkapp.refactor.me.setting;

import com.peltebex.base.ui.base.MvpView;

public interface ISettingView extends MvpView {
    /**
     * 删除账号失败
     */
    void deleteAccountFailed();

    /**
     * 删除账号成功
     */
    void deleteAccountSuccess();

    void signoutSuccess();
}
