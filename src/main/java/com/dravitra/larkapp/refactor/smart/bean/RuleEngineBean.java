/*
 * Serializable in-app view of a rule: name, enabled flag, rule UUID, how its conditions combine,
 * lists of conditions and actions, a background image and a description key.
 */
package com.dravitra.larkapp.refactor.smart.bean;

import android.text.TextUtils;

import com.mitenia.aylasdk.AylaRule;
import com.dravitra.larkapp.refactor.Unicode;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class RuleEngineBean implements Serializable {
    private String name;
    private boolean isEnabled;
    private String aylaRuleUUID;
    private Condition condition;
    private ArrayList<RuleEngineConditionBean> conditions;
    private ArrayList<RuleEngineActionBean> actions;
    private String image;
    private String descKey;

    /**
     * A null rule gives an empty, disabled rule that combines conditions with ANY_ONE and has
     * empty lists. Otherwise the name, UUID and enabled flag come from the rule, and the image and
     * descKey come from its description, read as the JSON keys bg and ds. If the description is
     * not valid JSON, the error is printed and the image stays null.
     */
    public RuleEngineBean(AylaRule rule) {
        name = "";
        condition = Condition.ANY_ONE;
        conditions = new ArrayList<>();
        actions = new ArrayList<>();
        if (rule != null) {
            name = Unicode.unicodeToString(rule.getName());
            aylaRuleUUID = rule.getUUID();
            isEnabled = rule.getEnabled();
            try {
                JSONObject json = new JSONObject(rule.getDescription());
                image = json.optString("bg");
                descKey = json.optString("ds");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for new and loaded rules alike: a missing or empty ds gives a fresh key,
        // RuleEngine_ followed by the current epoch milliseconds.
        if (TextUtils.isEmpty(descKey)) {
            descKey = "RuleEngine_" + System.currentTimeMillis();
        }
    }

    public ArrayList<RuleEngineActionBean> getActions() {
        return actions;
    }

    public String getAylaRuleUUID() {
        return aylaRuleUUID;
    }

    public Condition getCondition() {
        return condition;
    }

    public ArrayList<RuleEngineConditionBean> getConditions() {
        return conditions;
    }

    public String getDescKey() {
        return descKey;
    }

    /**
     * Returns the same flag as isEnabled.
     */
    public boolean getEnabled() {
        return isEnabled;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * How the conditions combine; getValue gives 0 for ANY_ONE and 1 for ALL.
     */
    public enum Condition {
        ANY_ONE(0), ALL(1);

        private int value;

        Condition(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
