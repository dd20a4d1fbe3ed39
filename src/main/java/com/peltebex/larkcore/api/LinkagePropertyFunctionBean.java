/*
 * Response data listing a product's linkage functions. Each entry pairs a long id and a display
 * name with the property the function is bound to; entries are Serializable and have setters, so a
 * chosen one can be handed to the property set screen or built locally.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

/**
 * Functions of a product usable as linkage conditions (or actions), each bound to one property.
 */
public class LinkagePropertyFunctionBean {

    /**
     * Stays null unless the response fills it.
     */
    private List<ConditionsBean> conditions;

    public List<ConditionsBean> getConditions() {
        return conditions;
    }

    /**
     * Serializable: it is passed to the property set screen in a Bundle.
     */
    public static class ConditionsBean implements Serializable {
        private long id;
        private String name;
        /**
         * Name of the property this function reads or sets.
         */
        private String property;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProperty() {
            return property;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProperty(String property) {
            this.property = property;
        }
    }
}
