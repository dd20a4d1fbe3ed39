/*
 * Response data listing a product's rule functions, each only an int id and a display name.
 * Entries are Serializable and have setters, so a chosen one can be put in a Bundle or built in
 * the app.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

/**
 * Functions of a product usable in rules, as conditions (type 1) or actions (type 2).
 */
public class RuleEnginePropertyFunctionBean {

    /**
     * Stays null unless the response fills it.
     */
    private List<FunctionsBean> functions;

    public List<FunctionsBean> getFunctions() {
        return functions;
    }

    /**
     * Serializable: it is passed to the property set screen in a Bundle.
     */
    public static class FunctionsBean implements Serializable {
        /**
         * An int id, whereas the linkage beans use long ids.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
