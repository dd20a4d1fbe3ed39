// Stand-in for the device-cloud SDK's rule of the rules service: an expression and the actions
// run when it holds (kept per account by the in-memory cloud, which does not evaluate them).
package com.mitenia.aylasdk;

import java.util.Date;

public class AylaRule {
    private String uuid;
    private String name;
    private String description;
    private boolean enabled;
    private String expression;
    private String[] actionIds;
    private Date updatedAt;

    AylaRule copy() {
        AylaRule copy = new AylaRule();
        copy.uuid = uuid;
        copy.name = name;
        copy.description = description;
        copy.enabled = enabled;
        copy.expression = expression;
        copy.actionIds = actionIds == null ? null : actionIds.clone();
        copy.updatedAt = updatedAt;
        return copy;
    }

    void created(String uuid) {
        this.uuid = uuid;
        this.updatedAt = new Date();
    }

    void setEnabledNow(boolean enabled) {
        this.enabled = enabled;
        this.updatedAt = new Date();
    }

    String[] getActionIds() {
        return actionIds;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setActionIds(String[] actionIds) {
        this.actionIds = actionIds;
    }

    public String getUUID() {
        return uuid;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        return "AylaRule{" + uuid + " " + name + " " + expression + "}";
    }
}
