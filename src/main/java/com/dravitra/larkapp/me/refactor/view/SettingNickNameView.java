/*
 * Empty view contract for SettingNickNamePresenter, adding nothing to MvpView.
 */
package com.dravitra.larkapp.me.refactor.view;

import com.peltebex.base.ui.base.MvpView;

public interface SettingNickNameView extends MvpView {
}
