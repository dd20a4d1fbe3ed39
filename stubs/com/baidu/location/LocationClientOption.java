// Stands in for com.baidu.location.LocationClientOption (Baidu location SDK, served by no registry): the
// settings LocationClient uses.
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Battery_Saving exists here, while the SDK also has Hight_Accuracy and Device_Sensors.
     */
    public enum LocationMode {
        Battery_Saving
    }

    LocationMode locationMode;
    int scanSpan;
    boolean openGps = true;

    /**
     * Battery_Saving leaves GPS out.
     */
    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    /**
     * Less than 1000 ms: one answer for each start; otherwise an answer every scanSpan ms until stop.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }
}
