/*
 * Wraps one ConditionsBean from the property-function response so a property can be shown in a
 * selectable tag list. The wrapped object is set only through the constructor.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;

/**
 * 属性信息
 *
 */

public class ZigBeeLinkagePropertyBean extends ZigBeeLinkageSelectableTagBean {

    /**
     * 实际的数据结构对象
     */
    private LinkagePropertyFunctionBean.ConditionsBean conditionsBean;

    public ZigBeeLinkagePropertyBean(LinkagePropertyFunctionBean.ConditionsBean conditionsBean) {
        this.conditionsBean = conditionsBean;
    }

    public LinkagePropertyFunctionBean.ConditionsBean getConditionsBean() {
        return conditionsBean;
    }
}
