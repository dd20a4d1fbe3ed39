/*
 * Pairs one ElementsBean from the single property status response with a selected flag, so a list
 * of choices can track which element is picked.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.peltebex.larkcore.api.LinkagePropertyStatusSingleBean;

public class ZigBeeLinkagePropertySetSingleBean {

    /**
     * 实际的数据结构对象
     */
    private LinkagePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean;
    /**
     * 是否选中
     */
    private boolean selected;

    /**
     * selected starts false. Callers mark a choice with setSelected, and the wrapped element can
     * be swapped later through setElementsBean.
     */
    public ZigBeeLinkagePropertySetSingleBean(LinkagePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean) {
        this.elementsBean = elementsBean;
    }

    public LinkagePropertyStatusSingleBean.ModelBean.ElementsBean getElementsBean() {
        return elementsBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setElementsBean(LinkagePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean) {
        this.elementsBean = elementsBean;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
