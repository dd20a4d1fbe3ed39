// Stands in for com.vivo.push.IPushActionListener (vivo push SDK, served by no registry): the answer to
// PushClient.turnOnPush / turnOffPush; state 0 is success.
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
