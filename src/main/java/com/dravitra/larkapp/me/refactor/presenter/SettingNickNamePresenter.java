/*
 * Empty presenter binding SettingNickNameView into the MvpPresenter base.
 */
package com.dravitra.larkapp.me.refactor.presenter;

import com.peltebex.base.ui.base.MvpPresenter;
import com.dravitra.larkapp.me.refactor.view.SettingNickNameView;

public class SettingNickNamePresenter extends MvpPresenter<SettingNickNameView> {
}
