/*
 * Declares plain event classes, nested in an interface so they are implicitly public and static,
 * each carrying the data for one event: a new message-center arrival, a WeChat SDK response, a
 * device list change, a successful sign-in, a change to a single device, and entering a device.
 * Their public fields are filled by the constructors.
 */
package com.dravitra.larkapp.common;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.ListChange;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface Events {

    class MsgCenterNewArrived {
        public MsgCenterNewArrived() {
        }
    }

    /**
     * 微信回调结果
     */
    class WeChartResult {
        public BaseResp resp;

        public WeChartResult(BaseResp resp) {
            this.resp = resp;
        }
    }

    class deviceListChanged {
        /**
         * Carries the SDK's ListChange describing how the device list changed.
         */
        public ListChange listChange;

        public deviceListChanged(ListChange listChange) {
            this.listChange = listChange;
        }
    }

    class SignInSuccessEvent {
        public SignInSuccessEvent() {
        }
    }

    class deviceChanged {
        /**
         * Pairs the affected device with the Change describing what changed on it.
         */
        public AylaDevice device;
        public Change change;

        public deviceChanged(AylaDevice device, Change change) {
            this.device = device;
            this.change = change;
        }
    }

    class EnterDeviceEvent {
        public AylaDevice device;

        public EnterDeviceEvent(AylaDevice device) {
            this.device = device;
        }
    }

}
