/*
 * Models the six comparison operators for a linkage condition and converts between numeric codes,
 * operator text such as ">=", and enum constants. Both lookups fall back to EQUAL for anything
 * they do not recognise.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

/**
 * 比较逻辑枚举值
 *
 */

public enum Compare {
    /**
     * 等于
     */
    EQUAL(1),
    /**
     * 不等于
     */
    DIFFERENT(2),
    /**
     * 大于
     */
    GREATER(3),
    /**
     * 大于等于
     */
    GE(4),
    /**
     * 小于
     */
    LESS(5),
    /**
     * 小于等于
     */
    LE(6);

    private int value;

    Compare(int value) {
        this.value = value;
    }

    /**
     * Scans all constants for a matching code. An unknown code such as 7 returns EQUAL, not null.
     */
    public static Compare getInstance(int value) {
        for (Compare compare : Compare.values()) {
            if (compare.getValue() == value) {
                return compare;
            }
        }
        return EQUAL;
    }

    /**
     * Maps operator text to a constant and is the inverse of getExpression. Any other text, such
     * as "=", yields EQUAL. A null argument throws NullPointerException from the string switch.
     */
    public static Compare getInstance(String value) {
        switch (value) {
            case "==":
                return EQUAL;
            case "!=":
                return DIFFERENT;
            case ">":
                return GREATER;
            case ">=":
                return GE;
            case "<":
                return LESS;
            case "<=":
                return LE;
            default:
                return EQUAL;
        }
    }

    /**
     * Returns the operator text for this constant, so getInstance(getExpression()) gives back the
     * same constant.
     */
    public String getExpression() {
        String compare = "==";
        switch (this) {
            case LE:
                compare = "<=";
                break;
            case DIFFERENT:
                compare = "!=";
                break;
            case GE:
                compare = ">=";
                break;
            case LESS:
                compare = "<";
                break;
            case GREATER:
                compare = ">";
                break;
            case EQUAL:
            default:
                compare = "==";
                break;
        }
        return compare;
    }

    public int getValue() {
        return value;
    }
}
