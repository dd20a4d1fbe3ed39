/*
 * Listener told when a single device, given by its DSN, is removed or when the device list
 * changes.
 */
package com.peltebex.larksdkcommon.others;

import com.mitenia.aylasdk.AylaDevice;

import java.util.List;

public interface LarkSDKCommonNotifyCallback {
    void onDeviceRemoved(String dsn);
    void onDeviceListChanged(List<AylaDevice> devices);
}
