/*
 * Callbacks MinePresenter uses to report the update check, avatar URL and unread feedback count.
 */
package com.dravitra.larkapp.me.refactor.view;

import com.peltebex.base.ui.base.MvpView;

public interface MineView extends MvpView {
    void checkAppNewVersion(boolean isSuccess, String version, String url);

    void saveAvatar(String avatarUrl);

    void refreshUnReadFeedbackCount(int count);
}
