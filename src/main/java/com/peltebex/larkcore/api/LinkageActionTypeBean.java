/*
 * Response data listing linkage action kinds; each entry carries an icon string, a display name
 * and an integer type that tells the kinds apart.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * Kinds of action a linkage of the product can run.
 */
public class LinkageActionTypeBean {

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

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }
}
