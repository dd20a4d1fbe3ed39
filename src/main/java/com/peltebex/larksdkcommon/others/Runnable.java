/*
 * Task that receives a LarkSDKCommonNotifyCallback when run; inside this package the name hides
 * java.lang.Runnable.
 */
package com.peltebex.larksdkcommon.others;

public interface Runnable {
    public void run(LarkSDKCommonNotifyCallback callback);
}
