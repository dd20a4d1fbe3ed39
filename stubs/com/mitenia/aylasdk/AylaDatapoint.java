// Stand-in for the device-cloud SDK's datapoint: one value a property took, and when.
package com.mitenia.aylasdk;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class AylaDatapoint<T> {
    @Expose
    private T value;
    @Expose
    private Date createdAt;

    AylaDatapoint(T value, Date createdAt) {
        this.value = value;
        this.createdAt = createdAt;
    }

    public T getValue() {
        return value;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /** The cloud's JSON form of a datapoint: {"datapoint":{...}}. */
    public static class Wrapper<T> {
        @Expose
        AylaDatapoint<T> datapoint;

        public static <T> AylaDatapoint[] unwrap(Wrapper<T>[] wrappers) {
            AylaDatapoint[] datapoints = new AylaDatapoint[wrappers == null ? 0 : wrappers.length];
            for (int i = 0; i < datapoints.length; i++) {
                datapoints[i] = wrappers[i].datapoint;
            }
            return datapoints;
        }
    }
}
