/*
 * Status bean whose model is a numeric range, given by from, to and step, together with a unit
 * string.
 */
package com.peltebex.larkcore.api;

import java.io.Serializable;

public class LinkagePropertyStatusRollerSimpleBean extends LinkagePropertyStatusBean<LinkagePropertyStatusRollerSimpleBean.ModelBean> {

    /**
     * Implements Serializable to satisfy the parent's bound on M.
     */
    public static class ModelBean implements Serializable {
        /**
         * from : 16
         * step : 1000
         * to : 16
         * unit : 秒
         */

        private long from;
        private long step;
        private long to;
        private String unit;
        /**
         * Gson builds this class through its implicit no-arg constructor, so the field stays true
         * unless the JSON sets it.
         */
        private boolean change = true;

        public long getFrom() {
            return from;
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


        public boolean isChange() {
            return change;
        }

        public void setChange(boolean change) {
            this.change = change;
        }

        public void setFrom(long from) {
            this.from = from;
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
