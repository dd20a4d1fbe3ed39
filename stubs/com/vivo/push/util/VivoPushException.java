// Stands in for com.vivo.push.util.VivoPushException (vivo push SDK, served by no registry): thrown by
// PushClient.initialize when the app declares no vivo app id or api key. Unchecked here, because one caller
// (VIVOPushPlugin) calls initialize() without a catch and another (helper.Utils) catches it.
package com.vivo.push.util;

public class VivoPushException extends RuntimeException {

    public VivoPushException(String message) {
        super(message);
    }
}
