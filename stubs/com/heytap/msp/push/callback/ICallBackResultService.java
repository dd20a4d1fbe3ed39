// Stands in for com.heytap.msp.push.callback.ICallBackResultService (OPPO/Heytap push SDK, served by no registry):
// the answers of HeytapPushManager; code 0 is success.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
