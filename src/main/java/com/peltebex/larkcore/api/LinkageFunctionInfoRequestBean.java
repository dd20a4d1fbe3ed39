/*
 * Request body for the names of property values. It has setters only, so no code here reads the
 * fields back.
 */
package com.peltebex.larkcore.api;

import java.util.List;

/**
 * Property values whose function and value names are asked for, one entry each.
 */
public class LinkageFunctionInfoRequestBean {

    private List<ListBean> list;

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One asked-for value; pid, property and value are all sent as text, and an unset field stays
     * null.
     */
    public static class ListBean {
        private String pid;
        private String property;
        private String value;

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
