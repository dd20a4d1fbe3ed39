/*
 * A reply to one JavaScript request, carrying the caller's callback id along with preset code and
 * msg entries.
 */
package com.peltebex.larksdkcommon.h5.param;

public class LarkBridgeResponseOutputParam extends LarkBridgeParam {

    private String jscallback;

    public LarkBridgeResponseOutputParam(boolean isSuccess, String callback) {
        jscallback = callback;
        // Success gives code 200 with msg "ok"; failure gives code 0 with msg "error".
        if (isSuccess) {
            appendParamItem("code", 200);
            appendParamItem("msg", "ok");
        } else {
            appendParamItem("code", 0);
            appendParamItem("msg", "error");
        }
    }

    public String getJscallback() {
        return jscallback;
    }

    /**
     * Lets the caller choose the error code, while msg is still "error".
     */
    public LarkBridgeResponseOutputParam(int errorCode, String callback) {
        jscallback = callback;
        appendParamItem("code", errorCode);
        appendParamItem("msg", "error");
    }
}
