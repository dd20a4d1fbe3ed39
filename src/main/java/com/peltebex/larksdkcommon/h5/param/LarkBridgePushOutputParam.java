/*
 * An unprompted message to JavaScript, identified only by the event name passed in.
 */
package com.peltebex.larksdkcommon.h5.param;

/**
 * 主动推送消息
 */
public class LarkBridgePushOutputParam extends LarkBridgeParam {

    private String name;

    public LarkBridgePushOutputParam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
