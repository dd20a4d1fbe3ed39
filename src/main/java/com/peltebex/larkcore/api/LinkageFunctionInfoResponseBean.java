/*
 * Response data giving function and value names for property values. Its entries are Serializable
 * and have setters, so they can be built or changed in the app and carried on inside the linkage
 * condition and action beans.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

/**
 * Function and value names, in the order of the request's entries.
 */
public class LinkageFunctionInfoResponseBean {

    /**
     * Stays null unless the response fills it; entry i answers request entry i.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable: it travels inside the linkage condition and action beans.
     */
    public static class ListBean implements Serializable {
        private String function;
        /**
         * A long id, whereas RuleEnginePropertyFunctionBean uses an int id.
         */
        private long id;
        private String value;

        public String getFunction() {
            return function;
        }

        public long getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        /**
         * The setters let an entry be built in the app, not only read from a response.
         */
        public void setFunction(String function) {
            this.function = function;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
