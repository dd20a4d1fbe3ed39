/*
 * Holds one success flag, set once in the constructor and never read back here.
 */
package com.peltebex.larkjs.bridge.param;

public class LarkBridgeParam {

    private boolean success;

    public LarkBridgeParam(boolean success) {
        this.success = success;
    }
}
