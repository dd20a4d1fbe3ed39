/*
 * Wraps one rule-engine condition type as a selectable tag item, keeping the
 * ZigBeeLinkageSelectableTagBean selection state beside the ConditionsBean given at construction.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import com.peltebex.larkcore.api.RuleEngineConditionTypeBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageSelectableTagBean;

public class RuleConditionTypeBean extends ZigBeeLinkageSelectableTagBean {
    private RuleEngineConditionTypeBean.ConditionsBean conditionsBean;

    public RuleConditionTypeBean(RuleEngineConditionTypeBean.ConditionsBean conditionsBean) {
        this.conditionsBean = conditionsBean;
    }

    public RuleEngineConditionTypeBean.ConditionsBean getConditionsBean() {
        return conditionsBean;
    }
}
