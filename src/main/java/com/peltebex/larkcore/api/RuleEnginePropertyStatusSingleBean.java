/*
 * Binds LinkagePropertyStatusBean's type parameter to a model with three nested levels: a list of
 * elements, each with an id, a name and a list of key/value entries whose values are string
 * arrays.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

public class RuleEnginePropertyStatusSingleBean extends LinkagePropertyStatusBean<RuleEnginePropertyStatusSingleBean.ModelBean> {

    public static class ModelBean implements Serializable{
        /**
         * Null until set, so callers must handle both null and an empty list.
         */
        private List<ElementsBean> elements;

        public List<ElementsBean> getElements() {
            return elements;
        }

        public void setElements(List<ElementsBean> elements) {
            this.elements = elements;
        }

        /**
         * ElementsBean and KeyValueBean are Serializable, like the enclosing ModelBean.
         * A ModelBean that holds elements can therefore be serialized whole.
         */
        public static class ElementsBean implements Serializable {
            private int id;
            private String name;
            /**
             * Each entry ties one property name to several string values, so one element can map
             * many properties to many values.
             */
            private List<KeyValueBean> key_value;

            public int getId() {
                return id;
            }

            public List<KeyValueBean> getKey_value() {
                return key_value;
            }

            public String getName() {
                return name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setKey_value(List<KeyValueBean> key_value) {
                this.key_value = key_value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public static class KeyValueBean implements Serializable {
                private String property;
                private String[] value;

                public String getProperty() {
                    return property;
                }

                /**
                 * Returns the stored array itself, so changing its elements changes this bean;
                 * setValue likewise keeps the caller's array rather than a copy.
                 */
                public String[] getValue() {
                    return value;
                }

                public void setProperty(String property) {
                    this.property = property;
                }

                public void setValue(String[] value) {
                    this.value = value;
                }
            }
        }
    }
}
