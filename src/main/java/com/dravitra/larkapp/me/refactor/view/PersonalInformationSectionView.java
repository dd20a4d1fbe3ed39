/*
 * Callback through which the avatar upload reports its outcome and a path.
 */
package com.dravitra.larkapp.me.refactor.view;

import com.peltebex.base.ui.base.MvpView;

public interface PersonalInformationSectionView extends MvpView {

    void changeAvatarResp(boolean isSuccess, String msg);
}
