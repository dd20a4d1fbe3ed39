// Stand-in for the device-cloud SDK's key/value datum kept for a user or a device.
package com.mitenia.aylasdk;

public class AylaDatum {
    private final String key;
    private final String value;

    public AylaDatum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
