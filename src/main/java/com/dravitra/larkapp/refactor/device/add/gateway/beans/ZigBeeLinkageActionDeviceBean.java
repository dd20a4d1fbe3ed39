/*
 * Describes a device-control action: which device (dsn) gets which property set to which value,
 * with BaseType saying how the string value is to be read. The constructor fills those four
 * fields, and otherInfo stays null until setOtherInfo is called. getItemType reports DEVICE, so
 * list adapters treat the object as a device action row.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import com.peltebex.larkcore.api.LinkageFunctionInfoResponseBean;

/**
 * 联动-执行动作-设备
 *
 */

public class ZigBeeLinkageActionDeviceBean implements ZigBeeLinkageActionBean {
    private final String TAG = ZigBeeLinkageActionDeviceBean.class.getSimpleName();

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
     * 指定``属性值``参数类型
     */
    private BaseType baseType;

    /**
     * 其它信息
     */
    private LinkageFunctionInfoResponseBean.ListBean otherInfo;

    /**
     * Takes the value as text whatever its type. baseType is kept alongside it so that, for
     * example, "1" as INTEGER and "1" as STRING can be told apart.
     */
    public ZigBeeLinkageActionDeviceBean(String dsn, String propertyName, String propertyValue, BaseType baseType) {
        this.dsn = dsn;
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.baseType = baseType;
    }

    public BaseType getBaseType() {
        return baseType;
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

    public void setBaseType(BaseType baseType) {
        this.baseType = baseType;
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
