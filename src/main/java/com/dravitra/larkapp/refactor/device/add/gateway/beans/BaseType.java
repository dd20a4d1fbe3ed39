/*
 * Enumerates the value types a property value can take, each with a fixed numeric code that
 * getValue returns.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

/**
 * 基本类型枚举值
 *
 */

public enum BaseType {
    /**
     * 整型
     */
    INTEGER(2),
    /**
     * 字符串类型
     */
    STRING(5),
    /**
     * 布尔类型
     */
    BOOLEAN(15),
    /**
     * 浮点类型
     */
    DECIMAL(11);

    private int value;

    BaseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
