/*
 * Read model for a timer mode: an int id and a block of names per language. It has no setters, so
 * the fields are filled only when JSON is read into it.
 */
package com.peltebex.larksdkcommon.config;

/**
 * One entry of timer_bind_model_def in a product's device.json: {"id": 5, "name": {"en": ..., ...}}.
 */
public class TimerModeBean {

    private int id;

    /**
     * Null when the entry has no name object.
     */
    private NameBean name;

    public int getId() {
        return id;
    }

    public NameBean getName() {
        return name;
    }

    /**
     * One field per language key, named exactly as the JSON key, so cn and zh_CN are separate
     * values. A language the JSON leaves out stays null. Example: {"en":"A"} gives getEn "A" and
     * null from every other getter.
     */
    public static class NameBean {
        private String en;
        private String cn;
        private String zh_CN;
        private String zh_TW;
        private String de;
        private String es;
        private String fr;
        private String it;

        public String getEn() {
            return en;
        }

        public String getCn() {
            return cn;
        }

        public String getZh_CN() {
            return zh_CN;
        }

        public String getZh_TW() {
            return zh_TW;
        }

        public String getDe() {
            return de;
        }

        public String getEs() {
            return es;
        }

        public String getFr() {
            return fr;
        }

        public String getIt() {
            return it;
        }
    }
}
