/*
 * Mutable record of one device action in a rule: the target device, the chosen function and
 * sub-function, an optional Compare setting, a value name and a property map. It only holds values
 * and checks none of them, so any field stays null or zero until it is set. getItemType always
 * reports DEVICE, so multi-type lists file it under that type.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;

import java.util.Map;

public class RuleEngineActionDeviceBean implements RuleEngineActionBean {

    /**
     * 设备DSN
     */
    private String dsn;

    /**
     * 操作行为
     */
    private int function_id;

    private String functionName;

    /**
     * 行为的额外设置
     */
    private Compare compare;

    /**
     * function_id的子项
     */
    private int sub_function_id;

    /**
     * Property names mapped to arrays of strings; the setter keeps the caller's map itself rather
     * than a copy, so later changes the caller makes show here.
     */
    private Map<String, String[]> properties;

    /**
     * DPName
     */
    private String valueName;

    /**
     * Function type from LinkagePropertyStatusBean.TYPE, null until set.
     */
    private LinkagePropertyStatusBean.TYPE functionType;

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
     * Ties this class to the DEVICE constant declared by RuleEngineActionBean.
     */
    @Override
    public int getItemType() {
        return RuleEngineActionBean.DEVICE;
    }
}
