/*
 * Flatter form of a linkage scene than LinkageInfoBeanNew.ConfigBean. It has the same scene_id,
 * alias, enable, version and periods fields, but its actions and conditions hold plain string
 * lists (props and triggers; props and schedules) instead of nested objects. Two public constants
 * are exposed alongside the accessors.
 */
package com.peltebex.larksdkcommon.device;

import java.util.List;

public class LinkageSceneBean {

    /**
     * Five fixed ids, scene1 through scene5, in that order.
     */
    public final static String[] sLINKAGE_IDS = {"scene1", "scene2", "scene3", "scene4", "scene5"};

    public final static String sNAME_SP = "%8899;";


    private ActionsBean actions;
    private String alias;
    private ConditionsBean conditions;
    private String scene_id;
    /**
     * Int flag with no validation; reads 0 when unset.
     */
    private int enable;
    private String version;
    private List<String> periods;

    public ActionsBean getActions() {
        return actions;
    }

    public String getAlias() {
        return alias;
    }

    public ConditionsBean getConditions() {
        return conditions;
    }

    public String getScene_id() {
        return scene_id;
    }

    public int getEnable() {
        return enable;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getPeriods() {
        return periods;
    }

    public void setActions(ActionsBean actions) {
        this.actions = actions;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setConditions(ConditionsBean conditions) {
        this.conditions = conditions;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPeriods(List<String> periods) {
        this.periods = periods;
    }

    /**
     * Both lists hold strings only, so any structure inside props or triggers entries has to be
     * parsed by callers; either list may be null.
     */
    public static class ActionsBean {

        private List<String> props;
        private List<String> triggers;

        public List<String> getProps() {
            return props;
        }

        public List<String> getTriggers() {
            return triggers;
        }

        public void setProps(List<String> props) {
            this.props = props;
        }

        public void setTriggers(List<String> triggers) {
            this.triggers = triggers;
        }
    }

    /**
     * Same shape as LinkageInfoBeanNew's ConditionsBean, but props is a list of strings rather
     * than property objects.
     */
    public static class ConditionsBean {

        private int condition;
        private List<String> props;
        private List<String> schedules;

        public int getCondition() {
            return condition;
        }

        public List<String> getProps() {
            return props;
        }

        public List<String> getSchedules() {
            return schedules;
        }

        public void setCondition(int condition) {
            this.condition = condition;
        }

        public void setProps(List<String> props) {
            this.props = props;
        }

        public void setSchedules(List<String> schedules) {
            this.schedules = schedules;
        }
    }
}
