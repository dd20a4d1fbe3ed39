// Stands in for com.baidu.location.BDLocation (Baidu location SDK, served by no registry): one answer of
// LocationClient, taken from the system LocationManager (coordinates as the system gives them).
package com.baidu.location;

/**
 * This stub has no getLocType code, so a failed fix shows only in the description and in the
 * Double.MIN_VALUE coordinates.
 */
public class BDLocation {

    private final String locTypeDescription;
    private final double latitude;
    private final double longitude;

    BDLocation(String locTypeDescription, double latitude, double longitude) {
        this.locTypeDescription = locTypeDescription;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Says where the location came from, or why there is none.
     */
    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    /**
     * Double.MIN_VALUE when there is no fix.
     */
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
