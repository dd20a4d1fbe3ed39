/*
 * Models a group of devices as Gson-mapped beans. AylaGroup holds the group's key, name and device
 * count, plus a list of nested Device entries, each with its own key, serial, status and product
 * fields. Every field carries @Expose and has only a getter, so values are filled by Gson
 * deserialization rather than by code here. Wrapper matches payloads where each group sits under a
 * field named group, and its unwrap turns an array of those wrappers into a plain AylaGroup array.
 */
package com.peltebex.larksdkcommon.group.beans;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AylaGroup {

    @Expose
    private int deviceCount;
    @Expose
    private List<Device> devices;
    @Expose
    private int key;
    @Expose
    private String name;


    public int getDeviceCount() {
        return this.deviceCount;
    }

    public List<Device> getDevices() {
        return this.devices;
    }

    public int getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }


    public static class Wrapper {
        @Expose
        public AylaGroup group;

        /**
         * Returns an array the same length as the input, taking each wrapper's group in order. A
         * null input gives an empty array, while a null element inside the array throws
         * NullPointerException when its group is read.
         */
        public static AylaGroup[] unwrap(Wrapper[] wrapperArr) {
            AylaGroup[] groups;
            int i = 0;
            if (wrapperArr != null) {
                groups = new AylaGroup[wrapperArr.length];
            } else {
                groups = new AylaGroup[0];
            }
            while (i < groups.length) {
                groups[i] = wrapperArr[i].group;
                i++;
            }
            return groups;
        }
    }


    public static class Device {
        @Expose
        private String connectionStatus;
        @Expose
        private String dsn;
        @Expose
        private Number key;
        @Expose
        private String oemModel;
        @Expose
        private String productClass;
        @Expose
        private String productName;

        public String getConnectionStatus() {
            return this.connectionStatus;
        }

        public String getDsn() {
            return this.dsn;
        }

        public Number getKey() {
            return this.key;
        }

        public String getOemModel() {
            return this.oemModel;
        }

        public String getProductClass() {
            return this.productClass;
        }

        public String getProductName() {
            return this.productName;
        }
    }


}
