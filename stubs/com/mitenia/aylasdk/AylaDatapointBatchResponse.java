// Stand-in for the device-cloud SDK's answer to one entry of a datapoint batch.
package com.mitenia.aylasdk;

public class AylaDatapointBatchResponse {
    private final String dsn;
    private final String name;
    private final AylaDatapoint datapoint;

    AylaDatapointBatchResponse(String dsn, String name, AylaDatapoint datapoint) {
        this.dsn = dsn;
        this.name = name;
        this.datapoint = datapoint;
    }

    @Override
    public String toString() {
        return "AylaDatapointBatchResponse{" + dsn + "/" + name + "=" + datapoint.getValue() + "}";
    }
}
