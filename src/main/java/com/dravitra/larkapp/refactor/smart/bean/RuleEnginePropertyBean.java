/*
 * Wraps one rule-engine property function as a selectable tag item, so the
 * ZigBeeLinkageSelectableTagBean selection state sits beside the FunctionsBean given at
 * construction.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageSelectableTagBean;

public class RuleEnginePropertyBean extends ZigBeeLinkageSelectableTagBean {
    private RuleEnginePropertyFunctionBean.FunctionsBean functionsBean;

    public RuleEnginePropertyBean(RuleEnginePropertyFunctionBean.FunctionsBean functionsBean) {
        this.functionsBean = functionsBean;
    }

    public RuleEnginePropertyFunctionBean.FunctionsBean getFunctionsBean() {
        return functionsBean;
    }
}
