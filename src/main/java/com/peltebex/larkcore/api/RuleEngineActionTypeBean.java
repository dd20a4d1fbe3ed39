/*
 * Response data listing rule action kinds; each entry carries an icon string, a display name and
 * an integer type that tells the kinds apart.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * Kinds of action a rule can run; type 2 is a device action.
 */
public class RuleEngineActionTypeBean {

    /**
     * Stays null unless the response fills it.
     */
    private List<ActionsBean> actions;

    public List<ActionsBean> getActions() {
        return actions;
    }

    public static class ActionsBean {
        private String icon;
        private String name;
        private int type;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
