/*
 * Response result carrying the parent's success flag and the front-end callback name; both are
 * fixed at construction because no setter exists.
 */
package com.peltebex.larkjs.bridge.param;

public class LarkBridgeResponseOutputParam extends LarkBridgeParam {

    //前端的callback名称
    private String jscallback;

    public LarkBridgeResponseOutputParam(boolean success, String jscallback) {
        super(success);
        this.jscallback = jscallback;
    }

    public String getJscallback() {
        return jscallback;
    }


}
