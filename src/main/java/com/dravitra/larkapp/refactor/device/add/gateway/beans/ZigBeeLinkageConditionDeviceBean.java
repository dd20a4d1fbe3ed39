/*
 * Describes a device-state trigger: a device's property compared against a value with a Compare
 * operator, the value's BaseType, and a change flag passed at construction. The constructor does
 * not set otherInfo, which stays null until setOtherInfo is called. getItemType reports DEVICE,
 * the constant inherited from the condition interface, which marks this as a device row rather
 * than a timer row.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.peltebex.larkcore.api.LinkageFunctionInfoResponseBean;

/**
 * 联动-触发条件-设备配置
 *
 */

public class ZigBeeLinkageConditionDeviceBean implements ZigBeeLinkageConditionBean {
    private final String TAG = ZigBeeLinkageConditionDeviceBean.class.getSimpleName();
    /**
     * dsn
     */
    private String dsn;
    /**
     * 属性名称
     */
    private String propertyName;
    /**
     * 属性值
     */
    private String propertyValue;
    /**
     * 比较
     */
    private Compare compare;

    /**
     * 指定``属性值``参数类型
     */
    private BaseType baseType;

    /**
     * 其它信息
     */
    private LinkageFunctionInfoResponseBean.ListBean otherInfo;

    private boolean change;


    /**
     * Keeps the value as text next to its type and operator. For example, compare GE,
     * propertyValue "25" and baseType INTEGER together describe property >= 25, with getExpression
     * giving the ">=" text.
     */
    public ZigBeeLinkageConditionDeviceBean(String dsn, String propertyName, String propertyValue, Compare compare, BaseType baseType, boolean change) {
        this.dsn = dsn;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.compare = compare;
        this.baseType = baseType;
        this.change = change;
    }

    public BaseType getBaseType() {
        return baseType;
    }

    public Compare getCompare() {
        return compare;
    }

    public String getDsn() {
        return dsn;
    }

    public LinkageFunctionInfoResponseBean.ListBean getOtherInfo() {
        return otherInfo;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    /**
     * Returns the change flag exactly as it was given to the constructor or setChange. Nothing in
     * this class derives it.
     */
    public boolean isChange() {
        return change;
    }

    public void setBaseType(BaseType baseType) {
        this.baseType = baseType;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setOtherInfo(LinkageFunctionInfoResponseBean.ListBean otherInfo) {
        this.otherInfo = otherInfo;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    @Override
    public int getItemType() {
        return DEVICE;
    }
}
