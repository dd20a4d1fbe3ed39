// Stand-in for the device-cloud SDK's time zone of a device, the answer of updateTimeZone.
package com.mitenia.aylasdk;

public class AylaTimeZone {
    private final String tzId;

    AylaTimeZone(String tzId) {
        this.tzId = tzId;
    }

    @Override
    public String toString() {
        return "AylaTimeZone{" + tzId + "}";
    }
}
