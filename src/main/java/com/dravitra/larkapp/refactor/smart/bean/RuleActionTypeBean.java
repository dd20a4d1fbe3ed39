/*
 * Wraps one rule-engine action type as a selectable tag item, so the selection state from
 * ZigBeeLinkageSelectableTagBean travels with the ActionsBean it was built from.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import com.peltebex.larkcore.api.RuleEngineActionTypeBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageSelectableTagBean;

public class RuleActionTypeBean extends ZigBeeLinkageSelectableTagBean {
    private RuleEngineActionTypeBean.ActionsBean actionsBean;

    public RuleActionTypeBean(RuleEngineActionTypeBean.ActionsBean actionsBean) {
        this.actionsBean = actionsBean;
    }

    public RuleEngineActionTypeBean.ActionsBean getActionsBean() {
        return actionsBean;
    }
}
