/*
 * Wraps one ConditionsBean from the condition-type response for display in a selectable tag list.
 * The wrapped object comes only from the constructor and has no setter.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.peltebex.larkcore.api.LinkageConditionTypeBean;

/**
 * 联动-触发条件类型列表
 *
 */

public class ZigBeeLinkageConditionTypeBean extends ZigBeeLinkageSelectableTagBean {

    /**
     * 实际的数据结构对象
     */
    private LinkageConditionTypeBean.ConditionsBean conditionsBean;

    public ZigBeeLinkageConditionTypeBean(LinkageConditionTypeBean.ConditionsBean conditionsBean) {
        this.conditionsBean = conditionsBean;
    }

    public LinkageConditionTypeBean.ConditionsBean getConditionsBean() {
        return conditionsBean;
    }
}
