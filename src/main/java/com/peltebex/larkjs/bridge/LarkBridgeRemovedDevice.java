/*
 * Plain holder for one device's dsn, set either by the constructor or by the setter.
 */
package com.peltebex.larkjs.bridge;

public class LarkBridgeRemovedDevice {
    private String dsn;

    public LarkBridgeRemovedDevice() {
    }

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public LarkBridgeRemovedDevice(String dsn) {
        this.dsn = dsn;
    }

}
