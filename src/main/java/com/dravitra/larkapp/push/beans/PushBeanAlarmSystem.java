/*
 * Gson target for the data of an alarm_system push. Title and content fill the confirmation
 * dialog, and actions become property updates.
 */
package com.dravitra.larkapp.push.beans;

import java.util.List;

public class PushBeanAlarmSystem {
    private String content;

    private String title;

    /**
     * Gson leaves this null when the JSON has no actions key.
     */
    private List<String> actions;

    private String dsn;

    public List<String> getActions() {
        return actions;
    }

    public String getContent() {
        return content;
    }

    public String getDsn() {
        return dsn;
    }

    public String getTitle() {
        return title;
    }

    public void setActions(List<String> actions) {
        this.actions = actions;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
