// Stand-in for the device-cloud SDK's Wi-Fi status a device reports during setup.
package com.mitenia.aylasdk.setup;

public class AylaWifiStatus {
    private final String dsn;
    private final String connectedSsid;

    AylaWifiStatus(String dsn, String connectedSsid) {
        this.dsn = dsn;
        this.connectedSsid = connectedSsid;
    }

    @Override
    public String toString() {
        return "AylaWifiStatus{" + dsn + " on " + connectedSsid + "}";
    }

    public static class HistoryItem {

        public enum Error {
            NoSsid
        }
    }
}
