/*
 * Response data listing linkage condition kinds; each entry carries an icon string, a display name
 * and an integer type that tells the kinds apart.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * Kinds of condition that can trigger a linkage of the product.
 */
public class LinkageConditionTypeBean {

    /**
     * Stays null unless the response fills it.
     */
    private List<ConditionsBean> conditions;

    public List<ConditionsBean> getConditions() {
        return conditions;
    }

    public static class ConditionsBean {
        private String icon;
        private String name;
        private int type;

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
