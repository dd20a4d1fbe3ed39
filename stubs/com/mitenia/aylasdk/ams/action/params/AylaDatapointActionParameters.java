// Stand-in for the device-cloud SDK's parameters of a datapoint action: "DATAPOINT(dsn,prop)=value".
package com.mitenia.aylasdk.ams.action.params;

public class AylaDatapointActionParameters {
    private final String datapointExpression;

    public AylaDatapointActionParameters(String datapointExpression) {
        this.datapointExpression = datapointExpression;
    }

    @Override
    public String toString() {
        return datapointExpression;
    }
}
