/*
 * Binds LinkagePropertyStatusBean's type parameter to a model that describes a property by numeric
 * from, to and step values plus a unit string.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;

public class RuleEnginePropertyStatusRollerSimpleBean extends LinkagePropertyStatusBean<RuleEnginePropertyStatusRollerSimpleBean.ModelBean> {

    /**
     * Stores the numbers exactly as set and checks nothing, so a step of 0 or a from above to
     * passes through unchanged; unset long and int fields read as 0.
     */
    public static class ModelBean implements Serializable{
        private long from;
        private int id;
        private String property;
        private long step;
        private long to;
        /**
         * Like property, this is null unless set.
         */
        private String unit;

        public long getFrom() {
            return from;
        }

        public int getId() {
            return id;
        }

        public String getProperty() {
            return property;
        }

        public long getStep() {
            return step;
        }

        public long getTo() {
            return to;
        }

        public String getUnit() {
            return unit;
        }

        public void setFrom(long from) {
            this.from = from;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setStep(long step) {
            this.step = step;
        }

        public void setTo(long to) {
            this.to = to;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
