/*
 * Wraps one ActionsBean from the action-type response so it can be shown in a selectable tag list.
 * The wrapped object is set only by the constructor and has no setter.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.peltebex.larkcore.api.LinkageActionTypeBean;

/**
 * 联动-执行动作类型列表
 *
 */

public class ZigBeeLinkageActionTypeBean extends ZigBeeLinkageSelectableTagBean {

    /**
     * 实际的数据结构对象
     */
    private LinkageActionTypeBean.ActionsBean actionsBean;

    public ZigBeeLinkageActionTypeBean(LinkageActionTypeBean.ActionsBean actionsBean) {
        this.actionsBean = actionsBean;
    }

    public LinkageActionTypeBean.ActionsBean getActionsBean() {
        return actionsBean;
    }
}
