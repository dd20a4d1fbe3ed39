/*
 * Holds one complete linkage as edited in the app: identity and display fields, an enable flag,
 * whether any or all conditions must hold, an active period, and the lists of trigger conditions
 * and actions. A new instance starts with ANY_ONE, a period covering every weekday all day, and
 * empty lists. The getters hand out the live lists, so adding to getConditions() or getActions()
 * changes this bean directly. The setters replace the whole list.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * ZigBee联动
 *
 */

public class ZigBeeLinkageBean implements Serializable {
    /**
     * sceneId
     */
    private String sceneId;
    /**
     * 联动名称
     */
    private String name;
    /**
     * icon
     */
    private String image;
    /**
     * version
     */
    private String version;
    /**
     * 是否启动联动
     */
    private boolean enable;
    /**
     * 条件连接条件(any/all)
     */
    private Condition condition = Condition.ANY_ONE;
    /**
     * 周期
     */
    private ZigBeeLinkagePeriodBean period = new ZigBeeLinkagePeriodBean(new boolean[]{true, true, true, true, true, true,
            true});
    /**
     * 条件
     */
    private ArrayList<ZigBeeLinkageConditionBean> conditions = new ArrayList<>();
    /**
     * 执行动作
     */
    private ArrayList<ZigBeeLinkageActionBean> actions = new ArrayList<>();

    public ArrayList<ZigBeeLinkageActionBean> getActions() {
        return actions;
    }

    public Condition getCondition() {
        return condition;
    }

    public ArrayList<ZigBeeLinkageConditionBean> getConditions() {
        return conditions;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public ZigBeeLinkagePeriodBean getPeriod() {
        return period;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Stores the given list itself, not a copy, in place of the default empty list.
     */
    public void setActions(ArrayList<ZigBeeLinkageActionBean> actions) {
        this.actions = actions;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setConditions(ArrayList<ZigBeeLinkageConditionBean> conditions) {
        this.conditions = conditions;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the period. The default one built in the field initializer has all seven days set,
     * so its year, month and day all read "*".
     */
    public void setPeriod(ZigBeeLinkagePeriodBean period) {
        this.period = period;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    /**
     * 联动条件枚举值
     */
    public enum Condition {
        /**
         * 任一项
         */
        ANY_ONE(0),
        /**
         * 所有条件
         */
        ALL(1);

        private int value;

        Condition(int value) {
            this.value = value;
        }

        /**
         * Returns the numeric form of the joining rule: 0 for ANY_ONE, 1 for ALL.
         */
        public int getValue() {
            return value;
        }
    }
}
