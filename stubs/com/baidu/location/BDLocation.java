/*
 * Stand-in for BDLocation of the Baidu location SDK, which no registry serves: a position as
 * whoever made it gave it; nothing here locates the device. b() and c() are the names its
 * callers use.
 */
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Latitude in degrees. */
    public double b() {
        return latitude;
    }

    /** Longitude in degrees. */
    public double c() {
        return longitude;
    }
}
