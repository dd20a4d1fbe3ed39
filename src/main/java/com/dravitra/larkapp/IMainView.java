/*
 * Declares the callbacks MainPresenter uses to give the main screen its bottom tabs and its loaded
 * devices, scenes, groups and cloud rules.
 */
package com.dravitra.larkapp;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.peltebex.base.ui.base.MvpView;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;

import java.util.List;

public interface IMainView extends MvpView {
    /**
     * Receives one bottom bar item and one page path for each configured tab.
     */
    void addPage(List<BottomNavigationItem> tabs, List<String> Paths);
    void dataLoadSuccess(List<LarkDevice> devices, List<SceneBean> scenes, List<BaseGroupBean> barGroups, List<SmartListBean> smartLists, List<DeviceGroupBean> deviceGroups, List<RuleEngineBean> rulesOnCloud);
    /**
     * Called when a data load ends, whether it succeeded, failed or was cancelled.
     */
    void dataLoadFinish();
}
