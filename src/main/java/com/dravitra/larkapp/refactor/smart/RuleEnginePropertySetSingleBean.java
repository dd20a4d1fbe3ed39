/*
 * Pairs one element of a single-choice property model with a selection flag, which starts as false
 * and is changed only through setSelected.
 */
package com.dravitra.larkapp.refactor.smart;

import com.peltebex.larkcore.api.RuleEnginePropertyStatusSingleBean;

public class RuleEnginePropertySetSingleBean {
    private RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean;
    private boolean selected;

    public RuleEnginePropertySetSingleBean(RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean) {
        this.elementsBean = elementsBean;
    }

    public RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean getElementsBean() {
        return elementsBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setElementsBean(RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean) {
        this.elementsBean = elementsBean;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
