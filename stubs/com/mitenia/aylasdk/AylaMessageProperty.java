// Stand-in for the device-cloud SDK's message property: its value names a message whose content
// is fetched apart.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.ErrorListener;

public class AylaMessageProperty extends AylaProperty {

    AylaMessageProperty(StandInCloud.Property record, AylaDevice device) {
        super(record, device);
    }

    public AylaAPIRequest fetchMessageContent(Response.Listener<String> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.reachable(device.session(), device.getDsn());
            return record.messageContent;
        });
    }
}
