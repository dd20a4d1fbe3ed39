/*
 * Gson target for device-alarm data; its serial selects which device detail page opens.
 */
package com.dravitra.larkapp.push.beans;

public class PushBeanNormalAlarm {

    /**
     * msg_type : guard_alarm
     * data : {"dsn":...}
     */

    private String dsn;

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }
}
