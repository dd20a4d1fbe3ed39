/*
 * Push result carrying the parent's success flag and the pushed page name, which has no setter.
 */
package com.peltebex.larkjs.bridge.param;

public class LarkBridgePushOutputParam extends LarkBridgeParam {

    //推出的页面名称
    private String name;

    public LarkBridgePushOutputParam(boolean success, String name) {
        super(success);
        this.name = name;
    }

    public String getName() {
        return name;
    }


}
