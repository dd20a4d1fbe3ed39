/*
 * Mutable record of one device condition in a rule. It holds the device, the triggering function
 * and its sub-function, an optional Compare setting, the condition's value name, a property map, a
 * function type and an extra other_value string. It checks none of these, so each field stays null
 * or zero until it is set. getItemType always reports DEVICE for multi-type lists.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;

import java.util.Map;

public class RuleEngineConditionDeviceBean implements RuleEngineConditionBean {
    /**
     * 设备DSN
     */
    private String dsn;
    /**
     * 设备DP触发条件
     */
    private int function_id;

    private String functionName;

    /**
     * DP触发条件的额外设置
     */
    private Compare compare;

    /**
     * DP触发条件的名称
     */
    private String valueName;

    /**
     * function_id的子项
     */
    private int sub_function_id;

    /**
     * Property names mapped to string arrays; the setter keeps the caller's map rather than a
     * copy, so edits the caller makes to it show here.
     */
    private Map<String, String[]> properties;

    private LinkagePropertyStatusBean.TYPE functionType;

    /**
     * Extra string stored exactly as given, null until set.
     */
    private String other_value;

    public Compare getCompare() {
        return compare;
    }

    public String getDsn() {
        return dsn;
    }

    public String getFunctionName() {
        return functionName;
    }

    public LinkagePropertyStatusBean.TYPE getFunctionType() {
        return functionType;
    }

    public int getFunction_id() {
        return function_id;
    }

    public String getOther_value() {
        return other_value;
    }

    public Map<String, String[]> getProperties() {
        return properties;
    }

    public int getSub_function_id() {
        return sub_function_id;
    }

    public String getValueName() {
        return valueName;
    }

    public void setCompare(Compare compare) {
        this.compare = compare;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setFunctionType(LinkagePropertyStatusBean.TYPE functionType) {
        this.functionType = functionType;
    }

    public void setFunction_id(int function_id) {
        this.function_id = function_id;
    }

    public void setOther_value(String other_value) {
        this.other_value = other_value;
    }

    public void setProperties(Map<String, String[]> properties) {
        this.properties = properties;
    }

    public void setSub_function_id(int sub_function_id) {
        this.sub_function_id = sub_function_id;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Ties this class to the DEVICE constant declared by RuleEngineConditionBean, the key a
     * multi-type list uses to pick this item's type.
     */
    @Override
    public int getItemType() {
        return RuleEngineConditionBean.DEVICE;
    }
}
