/*
 * MVP view contract: the presenter delivers linkage beans to showLinkageData and reports an
 * enable-state update either as succeeded, with its linkDsn, or as failed.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.view;

import com.peltebex.base.ui.base.MvpView;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;

import java.util.List;

public interface ZigBeeLinkageListView extends MvpView {

    void showLinkageData(List<ZigBeeLinkageBean> linkageBeans);
    void enableUpdateSuccess(String linkDsn);
    void enableUpdateFailed();



}
