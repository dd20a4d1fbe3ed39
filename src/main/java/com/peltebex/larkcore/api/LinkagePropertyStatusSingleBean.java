/*
 * Gives the generic status type its single-choice model: a list of elements, each with a display
 * name, a property value text and a change flag. Both model and elements are Serializable so the
 * status can travel in a Bundle with the beans above.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

/**
 * Single-choice status of a linkage function: each element names one property value.
 */
public class LinkagePropertyStatusSingleBean extends LinkagePropertyStatusBean<LinkagePropertyStatusSingleBean.ModelBean> {

    public static class ModelBean implements Serializable {
        /**
         * Stays null when the model has no elements field.
         */
        private List<ElementsBean> elements;

        public List<ElementsBean> getElements() {
            return elements;
        }

        public static class ElementsBean implements Serializable {
            private String name;
            /**
             * Kept as text, whatever type the property has.
             */
            private String value;
            /**
             * Defaults to true when the JSON leaves the field out.
             */
            private boolean change = true;

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public boolean isChange() {
                return change;
            }
        }
    }
}
