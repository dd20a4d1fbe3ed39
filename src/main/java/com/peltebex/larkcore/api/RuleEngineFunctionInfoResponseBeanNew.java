/*
 * Holds a list of rule-engine function entries, each pairing a function id and name with a
 * property value id and name plus a numeric data type.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;
import java.util.List;

public class RuleEngineFunctionInfoResponseBeanNew {

    /**
     * Null until setList is called or the field is populated, so an absent list differs from an
     * empty one.
     */
    private List<ListBean> list;


    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Only the entry type implements Serializable; the outer holder does not, so Java
     * serialization applies to single entries, not to the wrapper.
     */
    public static class ListBean implements Serializable{
        /**
         * The int fields default to 0 when unset, so an id or data type of 0 cannot be told apart
         * from a missing value.
         */
        private int data_type;
        private int func_id;
        private String func_name;
        private int property_value_id;
        private String property_value_name;

        public int getData_type() {
            return data_type;
        }

        public int getFunc_id() {
            return func_id;
        }

        public String getFunc_name() {
            return func_name;
        }

        public int getProperty_value_id() {
            return property_value_id;
        }

        public String getProperty_value_name() {
            return property_value_name;
        }

        public void setData_type(int data_type) {
            this.data_type = data_type;
        }

        public void setFunc_id(int func_id) {
            this.func_id = func_id;
        }

        public void setFunc_name(String func_name) {
            this.func_name = func_name;
        }

        public void setProperty_value_id(int property_value_id) {
            this.property_value_id = property_value_id;
        }

        public void setProperty_value_name(String property_value_name) {
            this.property_value_name = property_value_name;
        }
    }
}
