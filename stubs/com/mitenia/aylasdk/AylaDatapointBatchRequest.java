// Stand-in for the device-cloud SDK's entry of a datapoint batch: a value for one property.
package com.mitenia.aylasdk;

public class AylaDatapointBatchRequest<T> {
    final T value;
    final AylaProperty property;

    public AylaDatapointBatchRequest(T value, AylaProperty property) {
        this.value = value;
        this.property = property;
    }
}
