/*
 * Gson holder for the card preview returned by oemDeviceShare, carrying a dsn string and a pid
 * string.
 */
package com.peltebex.larkcore.api;

public class ProductPreviewBean {

    private String dsn;
    private String pid;

    public String getDsn() {
        return dsn;
    }

    public String getPid() {
        return pid;
    }


    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }
}
